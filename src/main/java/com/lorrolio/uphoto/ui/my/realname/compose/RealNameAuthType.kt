/*
 * The three real-name verification paths: personal, enterprise and overseas.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

enum class RealNameAuthType {
    PERSONAL,
    ENTERPRISE,
    OVERSEAS
}
