package app.status

import com.lorrolio.uphoto.ui.view.StatusLayout

/**
 * A screen that gives the status layout shown when a list has no data.
 */
interface StatusAction {

    fun getEmptyStatusLayout(): StatusLayout
}
