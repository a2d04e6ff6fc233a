/*
 * Deletes the given SKU ids from the cart when called as a no-argument function, then reloads the
 * cart or shows the server's message. The request runs in the view model's coroutine scope, so it
 * is cancelled along with the view model.
 */
package com.pellalix.niplaceorder.shoppingcart.component

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.api.CartApi
import app.common.util.isTrueString
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.CartDelResponse
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.ShoppingCartResponse
import kotlinx.coroutines.launch

class InvalidItemDeleteAction(
    private val viewModel: ShoppingCartViewModel,
    private val skuIdList: List<String>,
    private val context: Context,
    private val response: ShoppingCartResponse,
) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch {
            val resp: HttpResult<CartDelResponse> = CartApi.deleteCartItems(skuIdList)
            // Success needs both the HTTP success flag and the body's result string to read as
            // true.
            if (resp.isSuccess && resp.result?.result.isTrueString()) {
                // The refresh reuses the items selected in the held response, filtered by the
                // current manage-mode flag.
                viewModel.refreshShoppingCart(
                    context,
                    viewModel.collectSelectedItems(
                        response,
                        viewModel.isManageMode
                    )
                )
            } else {
                // Any failure, including a successful call whose result is not true, shows the
                // server's message.
                ToastUtil.instance.show(resp.msg)
            }
        }
    }
}
