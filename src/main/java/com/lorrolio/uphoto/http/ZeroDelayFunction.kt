package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Function as o
import io.reactivex.rxjava3.core.Observable as g0_2
import io.reactivex.rxjava3.core.ObservableSource as l0_2

object ZeroDelayFunction : o<Int, l0_2<out Long>> {
    /**
     * The Int is ignored, so every call yields the same 0L value.
     */
    override fun apply(t: Int): l0_2<out Long> = g0_2.just(0L)
}
