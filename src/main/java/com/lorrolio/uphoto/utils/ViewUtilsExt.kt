package com.lorrolio.uphoto.utils

import android.view.View
import android.widget.TextView

// ViewUtils helpers in the call form Kotlin callers use.

fun View.requestFocusable() = ViewUtils.requestFocusable(this)

fun TextView.setPriceText(priceStr: String) = ViewUtils.setPriceText(this, priceStr)
