// Stand-in for the toast library the app shows its toasts through (hjq Toaster, served only
// from JitPack), under the package name the code imports. Shows a plain android.widget.Toast on
// the main thread.
package toast

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.lorrolio.uphoto.App

object ToastDisplay {

    private val handler = Handler(Looper.getMainLooper())
    private var current: Toast? = null

    @JvmStatic
    fun show(text: String) {
        showDelayed(text, 0)
    }

    @JvmStatic
    fun showDelayed(text: String, delayMillis: Long) {
        handler.postDelayed({
            current?.cancel()
            current = Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).also { it.show() }
        }, delayMillis)
    }

    @JvmStatic
    fun cancel() {
        current?.cancel()
        current = null
    }
}
