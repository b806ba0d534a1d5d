package com.lorrolio.uphoto.http

import bd.o
import zc.g0_2
import zc.l0_2

object ZeroDelayFunction : o<Int, l0_2<out Long>> {
    /**
     * The Int is ignored, so every call yields the same 0L value.
     */
    override fun apply(t: Int): l0_2<out Long> = g0_2.F3(0L)
}
