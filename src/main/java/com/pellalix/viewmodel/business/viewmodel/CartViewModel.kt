/*
 * Holds the shopping cart count in LiveData starting at 0, which is refreshed from ShoppingCartApi
 * or set directly; cartCountLiveData returns the same object.
 */
package com.pellalix.viewmodel.business.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ShoppingCartApi
import app.session.UserSessionManager
import com.pellalix.viewmodel.business.model.ShoppingCartCountResponse
import kotlinx.coroutines.launch

class CartViewModel : ViewModel(){
    val cartCount = MutableLiveData<Int>(0)
    val cartCountLiveData get() = cartCount

    fun updateShoppingCartCount() {
        viewModelScope.launch {
            // When the user is logged out or the response fails, the count is left unchanged; a
            // successful but null result posts 0.
            if (UserSessionManager.isLoggedIn()) {
                val response = ShoppingCartApi.getShoppingCartCount()
                if (response.isSuccess) {
                    val countResponse = response.result as ShoppingCartCountResponse?
                    cartCount.postValue(countResponse?.count ?: 0)
                }
            }
        }
    }

    fun setCartCount(count: Int) {
        cartCount.postValue(count)
    }
}
