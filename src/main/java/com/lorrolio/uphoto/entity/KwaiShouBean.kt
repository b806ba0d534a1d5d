/*
 * Mutable id-and-name pair; changing either field after storing it in a hash set changes its
 * hashCode.
 */
package com.lorrolio.uphoto.entity

data class KwaiShouBean(var kuaishouId: Int, var kuaishouName: String)
