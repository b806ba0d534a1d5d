/*
 * Sorts map entries by their Long value, largest first, because the arguments to compareValues are
 * swapped; values 9 and 5 put 9 first.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import kotlin.comparisons.compareValues

class ValueDescComparator<T> : Comparator<Map.Entry<T, Long>> {
    override fun compare(left: Map.Entry<T, Long>, right: Map.Entry<T, Long>): Int = compareValues(right.value, left.value)
}
