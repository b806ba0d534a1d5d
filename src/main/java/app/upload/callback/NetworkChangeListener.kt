package app.upload.callback

import com.blankj.utilcode.util.NetworkUtils

/**
 * 网络变化监听器接口
 */
interface NetworkChangeListener {

    /**
     * 网络连接状态回调
     *
     * @param networkType 网络类型
     */
    fun onNetworkStateChanged(networkType: NetworkUtils.NetworkType)

    /**
     * 网络类型回调
     *
     * @param networkType 网络类型，包括WIFI、移动数据等
     */
    fun onNetworkTypeChanged(networkType: NetworkUtils.NetworkType)
}
