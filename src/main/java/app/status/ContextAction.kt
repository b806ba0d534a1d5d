package app.status

import android.content.Context

/**
 * Gives access to the Context of an activity, fragment or adapter.
 */
interface ContextAction {

    fun getContext(): Context?
}
