package com.lorrolio.uphoto.ui.activity.work.edit

import com.google.gson.Gson
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import com.lorrolio.uphoto.upload.been.UploadPhoto

/**
 * 图片编辑参数持久化工具类
 *
 * 职责：
 * - 将 EditParams 序列化为 JSON 字符串，保存到 UploadPhoto.pendingEditParamsJson
 * - 从 UploadPhoto 中反序列化出 EditParams 对象
 * - 清除已保存的编辑参数
 */
object PendingEditParams {

    /**
     * A single shared instance serves every conversion in this object.
     */
    private val gson = Gson()

    /**
     * 将 EditParams 序列化为 JSON 字符串
     * @param params 编辑参数对象
     * @return JSON 字符串，params 为 null 时返回 null
     */
    @JvmStatic
    fun serialize(params: EditParams?): String? {
        return params?.let { gson.toJson(it) }
    }

    /**
     * 判断 UploadPhoto 是否存在待应用的编辑参数
     * @param photo 上传照片实体
     * @return 是否有保存的编辑参数
     */
    @JvmStatic
    fun hasPendingEditParams(photo: UploadPhoto): Boolean {
        // An empty string counts as no saved params, the same as null.
        return !photo.pendingEditParamsJson.isNullOrEmpty()
    }

    /**
     * 从 UploadPhoto 中提取编辑参数（EditParams 对象）
     * @param photo 上传照片实体
     * @return 编辑参数对象，未保存或解析失败时返回 null
     */
    @JvmStatic
    fun getPendingEditParams(photo: UploadPhoto): EditParams? {
        val json = photo.pendingEditParamsJson ?: return null
        return try {
            gson.fromJson(json, EditParams::class.java)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 将 EditParams 保存到 UploadPhoto
     * @param photo 上传照片实体
     * @param params 编辑引擎产出的参数对象
     */
    @JvmStatic
    fun setPendingEditParams(photo: UploadPhoto, params: EditParams?) {
        // Passing null params clears the stored JSON, with the same effect as
        // clearPendingEditParams.
        photo.pendingEditParamsJson = params?.let { gson.toJson(it) }
    }

    /**
     * 直接从 JSON 字符串设置编辑参数
     * @param photo 上传照片实体
     * @param paramsJson 编辑参数 JSON 字符串
     */
    @JvmStatic
    fun setPendingEditParamsJson(photo: UploadPhoto, paramsJson: String?) {
        // The string is stored as given and is not checked as EditParams JSON; unparseable content
        // only shows up later as null from getPendingEditParams.
        photo.pendingEditParamsJson = paramsJson
    }

    /**
     * 清除 UploadPhoto 中保存的编辑参数
     * @param photo 上传照片实体
     */
    @JvmStatic
    fun clearPendingEditParams(photo: UploadPhoto) {
        photo.pendingEditParamsJson = null
    }
}
