/*
 * Carries a delivery address given only as city and province names.
 */
package com.pellalix.viewmodel.business.bean

data class DispatchAddressBean(
        // 城市
        val city: String,
        // 省份
        val province: String
)
