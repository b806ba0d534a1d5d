package com.lorrolio.uphoto.ui.my.data

import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date

/** The statistics histogram has a bar for each of the last seven days, dated as the tap tip shows it. */
@RunWith(RobolectricTestRunner::class)
class DataCenterFragmentTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun histogramBarsCarryTheDaysOfTheLastWeek() {
        server.addUser("13900000080", "secret80")
        val login = JobSteps.login("13900000080", "secret80")
        FragmentsActivity.launch(login, DataCenterFragment::class.java)
        val screen = JobSteps.started(login, FragmentsActivity::class.java).supportFragmentManager.fragments
            .filterIsInstance<DataCenterFragment>().single()

        val day = SimpleDateFormat("yyyy.MM.dd")
        val week = (7 downTo 1).map { day.format(Date(System.currentTimeMillis() - it * 86_400_000L)) }
        // the dates the bars' tap tip shows
        val dates = DataCenterFragment::class.java.getDeclaredField("fullDateLabels").apply { isAccessible = true }
        idleUntil { dates.get(screen) == week }
    }
}
