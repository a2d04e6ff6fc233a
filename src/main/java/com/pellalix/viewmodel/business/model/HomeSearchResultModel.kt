/*
 * Holds home search results as nullable brand, activity and shop lists that default to empty, plus
 * the isShowSharePage string.
 */
package com.pellalix.viewmodel.business.model

data class HomeSearchResultModel(
    // 品牌
    val brandList: List<BrandModel>? = emptyList(),
    // 活动
    val list: List<BrandActivityModel>? = emptyList(),
    // 店铺
    val shopList: List<ShopModel>? = emptyList(),
    val isShowSharePage: String? = ""
)
