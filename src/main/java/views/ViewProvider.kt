package views

import android.view.View

/**
 * Provides a [View].
 */
interface ViewProvider {
    /**
     * Gets a [View].
     *
     * @return A view, which can be null.
     */
    val view: View?
}
