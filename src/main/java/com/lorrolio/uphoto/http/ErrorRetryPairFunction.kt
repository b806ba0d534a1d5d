/*
 * Stateless: packs a throwable and an int into a Pair, the input shape UploadRetryFunction takes.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.BiFunction

/**
 * 错误信息配对函数（用于重试）
 */
object ErrorRetryPairFunction : BiFunction<Throwable, Int, Pair<Throwable, Int>> {
    override fun apply(t: Throwable, u: Int): Pair<Throwable, Int> = Pair(t, u)
}
