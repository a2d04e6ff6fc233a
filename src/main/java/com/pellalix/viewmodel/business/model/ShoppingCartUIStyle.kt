package com.pellalix.viewmodel.business.model

/**
 * The kinds of rows in the shopping cart list; viewType is the list's view type.
 */
enum class ShoppingCartUIStyle(val viewType: Int) {
    TYPE_DISCOUNT(1),
    TYPE_BRAND(2),
    TYPE_ITEM(3),
    TYPE_INVALID_ITEM_HEAD(4),
    TYPE_INVALID_ITEM(5),
    TYPE_LINE_MARGIN_HORIZONTAL(6),
    TYPE_SPACE(7)
}
