/*
 * Mutable serializable holder for an address: province, city, detail and an overseas flag. Each
 * setter returns this instance, so calls can be chained. ActionBean builds it by parsing JSON with
 * Gson, which fills the private fields directly.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

class AddressBean : Serializable {
    private var province: String? = null
    private var city: String? = null
    private var detail: String? = null
    private var overseas = false

    fun getProvince(): String? {
        return province
    }

    fun setProvince(province: String?): AddressBean {
        this.province = province
        return this
    }

    fun getCity(): String? {
        return city
    }

    fun setCity(city: String?): AddressBean {
        this.city = city
        return this
    }

    fun getDetail(): String? {
        return detail
    }

    fun setDetail(detail: String?): AddressBean {
        this.detail = detail
        return this
    }

    fun getOverseas(): Boolean {
        return overseas
    }

    fun setOverseas(overseas: Boolean): AddressBean {
        this.overseas = overseas
        return this
    }
}
