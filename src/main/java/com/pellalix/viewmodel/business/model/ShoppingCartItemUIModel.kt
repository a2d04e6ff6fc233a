package com.pellalix.viewmodel.business.model

import android.text.SpannableStringBuilder

import app.util2.isAfterNow

class ShoppingCartItemUIModel : DefaultShoppingCartModelStatus() {

    companion object {
        const val ITEM_DISCOUNT = 1 //无优惠
    }

    /**
     * Must be assigned before first read, or access throws UninitializedPropertyAccessException.
     */
    lateinit var skuResponse: SkuResponse

    var itemType: Int = 0//优惠类型
    var startTime: String = ""//开售时间
    var imageUrl: String = ""//图片链接
    var itemName: String = ""//商品名称
    var itemSku: String = ""//商品规格
    var itemTagList: List<String> = listOf()//标签
    var itemPrice: SpannableStringBuilder = SpannableStringBuilder("")//现价 原价
    var itemCount: Int = 1//购买数量
    var itemDiscountPrice: SpannableStringBuilder = SpannableStringBuilder("")//优惠价格
    var itemDiscountButtonText: SpannableStringBuilder = SpannableStringBuilder("")//按钮文字

    /**
     * Selection depends only on startTime: refused while the start time is still to come.
     */
    override fun canSelected(): Boolean {
        if (startTime.isAfterNow()) {
            return false
        }
        return true
    }

    override fun getShoppingCartUIStyle(): ShoppingCartUIStyle {
        return ShoppingCartUIStyle.TYPE_ITEM
    }

}
