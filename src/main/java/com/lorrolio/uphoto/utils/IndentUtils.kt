package com.lorrolio.uphoto.utils

object IndentUtils {

    /** The unit repeated once per level, e.g. ("  ", 3) gives six spaces; 0 or less gives "". */
    @JvmStatic
    fun indent(unit: String, level: Int): String = unit.repeat(maxOf(level, 0))
}
