/*
 * Lets a plain lambda serve as a lifecycle Observer.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 将 Lambda 适配为 [Observer]，按所包装的函数判等。
 */
private class ObserverFunctionAdapter<T>(
    private val function: (T) -> Unit,
) : Observer<T>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Any FunctionAdapter Observer with an equal delegate counts as equal, so a fresh wrapper
     * around the same lambda matches an earlier one; hashCode follows the delegate to stay
     * consistent with equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
