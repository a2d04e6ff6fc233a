package com.pellalix.viewmodel.business.model

import android.text.SpannableStringBuilder

/** The empty band that opens and closes each coupon group of the cart. */
class ShoppingCartSpaceUIModel : BaseShoppingCartModelStyle() {
    override fun getShoppingCartUIStyle() = ShoppingCartUIStyle.TYPE_SPACE
}

/** A divider line between cart rows, inset by these dp. */
class ShoppingCartMarginHorizontalUIModel(val marginLeft: Int, val marginRight: Int) : BaseShoppingCartModelStyle() {
    override fun getShoppingCartUIStyle() = ShoppingCartUIStyle.TYPE_LINE_MARGIN_HORIZONTAL
}

/** The head of the invalid items: their count and the delete-all button. */
class ShoppingCartInvalidItemHead : BaseShoppingCartModelStyle() {
    var invalidTitle = ""
    var invalidButtonText = ""

    override fun getShoppingCartUIStyle() = ShoppingCartUIStyle.TYPE_INVALID_ITEM_HEAD
}

/** An item that can no longer be bought. */
class ShoppingCartInvalidItemUIModel : BaseShoppingCartModelStyle() {
    var imageUrl = ""
    var itemName = ""
    var itemSku = ""
    var itemPrice = SpannableStringBuilder("")
    var itemCount = SpannableStringBuilder("")

    override fun getShoppingCartUIStyle() = ShoppingCartUIStyle.TYPE_INVALID_ITEM
}
