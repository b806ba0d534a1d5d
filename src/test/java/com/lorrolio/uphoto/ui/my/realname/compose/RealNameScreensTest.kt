package com.lorrolio.uphoto.ui.my.realname.compose

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper.getMainLooper
import android.view.ViewGroup
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The Compose real-name screens (choice, personal form, reviewing, verified result) compose and draw. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class RealNameScreensTest {

    @get:Rule
    val server = JobSteps.Backend()

    /** Lets [screen] compose and load, then draws it; its content view holds the composed screen. */
    private fun drawn(screen: Activity) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        assertTrue((screen.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0).height > 0)
    }

    @Test
    fun choicePersonalFormAndReviewingScreensDraw() {
        server.addUser("13900000073", "secret73")
        val login = JobSteps.login("13900000073", "secret73")
        ComposeRealNameActivity.start(login)
        drawn(JobSteps.started(login, ComposeRealNameActivity::class.java))
        ComposePersonalAuthActivity.start(login)
        drawn(JobSteps.started(login, ComposePersonalAuthActivity::class.java))
        ComposeReviewingActivity.start(login)
        drawn(JobSteps.started(login, ComposeReviewingActivity::class.java))
    }

    /** Photos the OCR service doesn't read go to manual review; once it passes, the status shows what the user entered. */
    @Test
    fun aReviewedCertificationShowsWhatWasSubmitted() {
        val id = server.addUser("13900000075", "secret75")
        val login = JobSteps.login("13900000075", "secret75")
        // the personal form for manual review, as the auth type dialog's 个人认证 opens it
        ComposePersonalAuthActivity.startWithReview(login, true)
        val form = JobSteps.started(login, ComposePersonalAuthActivity::class.java)
        JobSteps.pickCardPhotos(form, "身份证人像面" to 64, "身份证国徽面" to 72)
        JobSteps.typeCompose(form, "请输入真实姓名", "张三")
        JobSteps.typeCompose(form, "请输入身份证号码", "110101199003070011")
        JobSteps.submitRealName(form, server, "13900000075")
        JobSteps.started(form, ComposeReviewingActivity::class.java)

        server.passCertification(id, "张三")
        ComposeRealNameActivity.start(login)
        val status = JobSteps.started(login, ComposeRealNameActivity::class.java)
        idleUntil { "1101**********0011" in JobSteps.composeTexts(status) }
        drawn(status)
    }
}
