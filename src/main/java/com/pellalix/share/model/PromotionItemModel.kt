/*
 * One product in a promotion share: its image URL and its price, both held as plain strings.
 */
package com.pellalix.share.model

data class PromotionItemModel(
    /**
     * 商品图片链接
     */
    val imgUrl: String,

    /**
     * 商品价格
     */
    val price: String
)
