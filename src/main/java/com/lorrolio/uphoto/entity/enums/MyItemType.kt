/*
 * Enumerates eight item kinds, and the order of declaration fixes each constant's ordinal.
 */
package com.lorrolio.uphoto.entity.enums

enum class MyItemType {
    INMUU_APP,
    REAL_NAME,
    ACCOUNT,
    ORDER,
    COUPON,
    STATISTICS,
    APPOINTMENT,
    HELPER
}
