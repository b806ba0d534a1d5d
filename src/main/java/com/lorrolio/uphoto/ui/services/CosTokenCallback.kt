/*
 * Relays the storage-check result for one upload task. A token starts uploadViaCos, timed from the
 * task start, and a failure goes to handleAuthFailure. Both first return early through isStale,
 * which finishes the task if the epoch changed since dispatch.
 */
package com.lorrolio.uphoto.ui.services

import com.lorrolio.uphoto.entity.GetTokenModel
import com.lorrolio.uphoto.upload.been.UploadPhoto
import app.photoupload.TokenCallback

/**
 * COS 上传 token 回调：成功后开始上传，失败走授权失败处理。
 */
class CosTokenCallback(
    private val services: UploadServices,
    private val epoch: Int,
    private val photo: UploadPhoto,
    private val startTime: Long,
) : TokenCallback {

    override fun onToken(stsBean: GetTokenModel) {
        if (services.isStale(epoch, photo)) return
        services.uploadViaCos(photo, stsBean, startTime, epoch)
    }

    override fun onFailure(message: String?, code: Int) {
        if (services.isStale(epoch, photo)) return
        services.handleAuthFailure(photo, message, code, startTime)
    }
}
