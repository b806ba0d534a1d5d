/*
 * Splits coupons into usable and unusable lists; either may be null.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable
import java.util.ArrayList

data class CouponListData(
    var ableList: ArrayList<CouponBean>? = null,
    var unAbleList: ArrayList<CouponBean>? = null
) : Serializable
