/*
 * Lets an implementer take a reported key string and supply a LiveListFragment.
 */
package app.callback

import com.lorrolio.uphoto.ui.fragment.work.LiveListFragment

interface ListFragmentHolder {
    fun reportKey(key: String)
    fun getFragment(): LiveListFragment
}
