/*
 * Serializable holder for a payment outcome: an integer result code plus an optional WeChat
 * response, Alipay string and order.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class PayInfoBean(var payResult: Int = 0,
                       var wechatResponse: WeChatPayBean? = null,
                       var alipayResponse: String? = null,
                       var order: OrderInfoBean? = null) : Serializable {

    /**
     * Builds a bean with only the result code and every response field null.
     */
    constructor(payResult: Int) : this(payResult, null, null, null)

    //支付结果，1 为支付成功
    fun isPaySuccess(): Boolean = payResult == 1

}
