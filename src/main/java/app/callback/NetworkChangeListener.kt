/*
 * A pair of callbacks, each given the network type, for when the network becomes available or
 * unavailable.
 */
package app.callback

import com.blankj.utilcode.util.NetworkUtils

interface NetworkChangeListener {
    fun onNetworkAvailable(networkType: NetworkUtils.NetworkType)
    fun onNetworkUnavailable(networkType: NetworkUtils.NetworkType)
}
