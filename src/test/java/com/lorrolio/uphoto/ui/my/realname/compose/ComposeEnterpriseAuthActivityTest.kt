package com.lorrolio.uphoto.ui.my.realname.compose

import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The OCR way: the ID card and licence photos the OCR service reads fill the enterprise form, which is
 * saved verified. (A class of its own: the upload addresses the app keeps from its first upload outlive a test's server.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ComposeEnterpriseAuthActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun theOcrReadsFillTheFormWhichIsSavedVerified() {
        server.addUser("13900000074", "secret74")
        val login = JobSteps.login("13900000074", "secret74")
        ComposeEnterpriseAuthActivity.start(login)
        val form = JobSteps.started(login, ComposeEnterpriseAuthActivity::class.java)
        server.addIdCardPhoto(JobSteps.jpegBytes(64), "张三", "110101199003070011")
        server.addIdCardPhoto(JobSteps.jpegBytes(72), null, null)
        server.addLicensePhoto(JobSteps.jpegBytes(80), "光影摄影有限公司", "91110000600037341L", "张三")
        JobSteps.pickCardPhotos(form, "身份证人像面" to 64, "身份证国徽面" to 72, "营业执照" to 80)
        idleUntil { JobSteps.composeTexts(form).containsAll(listOf("光影摄影有限公司", "91110000600037341L", "张三", "110101199003070011")) }
        JobSteps.submitRealName(form, server, "13900000074")
        val status = JobSteps.started(form, ComposeRealNameActivity::class.java)
        idleUntil { "1101**********0011" in JobSteps.composeTexts(status) }
    }
}
