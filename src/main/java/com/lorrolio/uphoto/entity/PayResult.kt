/*
 * Serializable holder for three nullable strings read from a raw result map.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class PayResult(var resultStatus: String? = null,
                     var result: String? = null,
                     var memo: String? = null) :Serializable {

    /**
     * Any missing key leaves its field null, because Map.get returns null for an absent key.
     */
    constructor(rawResult: Map<String, String>) : this(resultStatus = rawResult.get("resultStatus"),
                                                        result = rawResult.get("result"),
                                                        memo = rawResult.get("memo"))
}
