package app.status

import android.view.View
import androidx.annotation.IdRes

/**
 * Finds views of an activity or a fragment's root view and routes their clicks to onClick.
 */
interface ViewAction : View.OnClickListener {

    fun <V : View> findViewById(@IdRes id: Int): V?

    fun setOnClickListener(@IdRes vararg ids: Int) {
        setOnClickListener(this, *ids)
    }

    fun setOnClickListener(listener: View.OnClickListener?, @IdRes vararg ids: Int) {
        for (id in ids) {
            findViewById<View>(id)?.setOnClickListener(listener)
        }
    }

    override fun onClick(view: View) {
    }
}
