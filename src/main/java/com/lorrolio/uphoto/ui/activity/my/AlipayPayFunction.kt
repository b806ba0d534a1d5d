/*
 * Alipay SDK payment step for an RxJava map, returning the SDK's result map.
 */
package com.lorrolio.uphoto.ui.activity.my

import com.alipay.sdk.app.PayTask
import com.lorrolio.uphoto.entity.PayInfoBean
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import io.reactivex.rxjava3.functions.Function

/**
 * 调起支付宝支付，返回支付结果
 */
class AlipayPayFunction(
    private val bean: PayInfoBean,
    private val activity: PayDetailsActivity
) : Function<String, Map<String, String>> {
    /**
     * Pays with bean.alipayResponse, not orderInfo; payV2 blocks, so run it off the main thread.
     */
    override fun apply(orderInfo: String): Map<String, String> {
        KLog.info(bean.alipayResponse)
        return PayTask(activity).payV2(bean.alipayResponse, true)
    }
}
