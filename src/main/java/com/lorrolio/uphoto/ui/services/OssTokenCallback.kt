/*
 * Relays the upload-token result for one upload task. A token starts uploadViaOss and a failure
 * goes to handleAuthFailure, each returning early through isStale if the epoch changed since
 * dispatch.
 */
package com.lorrolio.uphoto.ui.services

import com.lorrolio.uphoto.entity.GetTokenModel
import com.lorrolio.uphoto.upload.been.UploadPhoto
import app.photoupload.TokenCallback

/**
 * 上传 token 回调：成功后以当前时间为起点开始上传，失败走授权失败处理。
 */
class OssTokenCallback(
    private val services: UploadServices,
    private val epoch: Int,
    private val photo: UploadPhoto,
    private val startTime: Long,
) : TokenCallback {

    override fun onToken(model: GetTokenModel) {
        if (services.isStale(epoch, photo)) return
        // The upload is timed from token arrival, so success statistics exclude token time;
        // failures still measure from the dispatch-time start.
        val startTime = System.currentTimeMillis()
        services.uploadViaOss(photo, model, startTime, epoch)
    }

    override fun onFailure(message: String?, code: Int) {
        if (services.isStale(epoch, photo)) return
        services.handleAuthFailure(photo, message, code, startTime)
    }
}
