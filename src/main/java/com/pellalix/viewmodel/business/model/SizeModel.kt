/*
 * Holds the same size fields without Parcelable support, and every field defaults to an empty
 * string.
 */
package com.pellalix.viewmodel.business.model

data class SizeModel(
    /** 规格最大购买数  */
    val buyMaxNum: String? = "",
    /** 规格名称 */
    val name: String? = "",
    /** 规格对应的skuid */
    val productSkuId: String? = "",
    /** 商品可售库存 */
    val surplusNum: String? = ""
)
