/*
 * Lists six photo operations, which PhotoOperationEvent carries in its operation field.
 */
package com.lorrolio.uphoto.entity.enums

enum class PhotoOperation {
    DEL,
    MOVE,
    SEND,
    HIDE,
    AI_SELECT,
    REPLACE
}
