/*
 * Orders OtgFileBean items by ascending createTime; the fragment reverses the sorted result so
 * that the newest folders come first.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import com.lorrolio.uphoto.entity.OtgFileBean

class CreateTimeComparator : Comparator<OtgFileBean>{
    override fun compare(first: OtgFileBean, second: OtgFileBean): Int {
        return compareValues(first.createTime, second.createTime)
    }
}
