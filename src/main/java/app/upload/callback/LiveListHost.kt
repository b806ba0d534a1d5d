package app.upload.callback

import com.lorrolio.uphoto.ui.fragment.work.LiveListFragment

/**
 * 直播列表宿主接口
 */
interface LiveListHost {

    /**
     * 获取直播列表片段
     *
     * @return 直播列表片段实例
     */
    fun getLiveListFragment(): LiveListFragment

    /**
     * 保存直播相关键值
     *
     * @param key 直播键值
     */
    fun saveKey(key: String)
}
