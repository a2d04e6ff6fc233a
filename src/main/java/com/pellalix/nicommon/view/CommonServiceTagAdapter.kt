package com.pellalix.nicommon.view

import com.pellalix.niplaceorder.shoppingcart.adapter.ShoppingCartItemTagAdapter

/** The service tags of a product (freight insurance and the like), one text each, as the cart's tags. */
typealias CommonServiceTagAdapter = ShoppingCartItemTagAdapter
