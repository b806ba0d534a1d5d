/*
 * A picker result callback that ignores both the returned media list and cancellation; the camera
 * flow uses it as its end listener.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.util.ArrayList

class MediaResultListener : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {}
    override fun onCancel() {}
}
