/*
 * Holds the cart screen's state: the latest cart response, its totals, an editing flag and two
 * maps from cart id to product SKU id. loadCart fetches the whole cart and picks the SKUs of goods
 * whose preEndTime is at or before the current time in seconds. It then passes them to updateCart,
 * which requests the cart again for those ids and rebuilds both maps from the reply.
 * updateSelection copies the map state onto each Goods through setSelected, and the query methods
 * read selectedSkus.
 */
package com.pellalix.niplaceorder.cartNew

import androidx.lifecycle.ViewModel
import app.api.CartApi
import com.pellalix.viewmodel.business.model.Goods
import com.pellalix.viewmodel.business.model.GoodsGroup
import com.pellalix.viewmodel.business.model.NewCartDetailResponse
import com.pellalix.viewmodel.business.model.Sku
import com.pellalix.viewmodel.business.model.setSelected

class CartDetailViewModel : ViewModel() {

    var success = false
        set(value) {
            field = value
        }

    var message = ""
        set(value) {
            field = value
        }

    var cartDetail: NewCartDetailResponse? = null
        set(value) {
            field = value
        }

    var totalCount = 0
        set(value) {
            field = value
        }

    var realTotalPrice: String = ""
        set(value) {
            field = value
        }

    var totalDiscount: String = ""
        set(value) {
            field = value
        }

    var editing = false
        set(value) {
            field = value
        }

    /**
     * Rebuilt by each successful updateCart with every SKU of goods whose preEndTime lies after
     * now, whether requested or not; its entries count as selectable only while editing.
     */
    private val expiredSkus = HashMap<String, String>()
    /**
     * Cart id to product SKU id of the selected lines; replaced on each successful updateCart and
     * read by isSelected, isAllSelected and updateSelection.
     */
    val selectedSkus = HashMap<String, String>()

    /**
     * The editing flag decides whether updateSelection, isAllSelected and removeExpired take the
     * expiredSkus entries into account.
     */
    fun toggleEditing(){
        editing = !editing
        if (!editing) { // toggle from edit to normal
            removeExpired(selectedSkus)
        }
    }

    /**
     * Sends the selected ids as one comma-joined string in HashMap iteration order; on failure
     * only message and success change, so the previous cart and maps stay.
     */
    suspend fun updateCart(selected: HashMap<String, String>) {
        // This mutates the caller's map, so the ids removed here are gone for the caller too.
        removeExpired(selected)
        val cartIds = selected.keys.joinToString(",")
        val result = CartApi.fetchCart(cartIds)
        message = result.msg
        success = result.isSuccess
        if (success) {
            cartDetail = result.result as NewCartDetailResponse?
            totalCount = cartDetail?.totalCount?.toIntOrNull() ?: 0
            realTotalPrice = cartDetail?.realTotalPrice ?: ""
            totalDiscount = cartDetail?.totalDiscount ?: ""
            // Both maps are rebuilt from the reply, so a requested id the server no longer returns
            // leaves the selection.
            selectedSkus.clear()
            expiredSkus.clear()
            cartDetail?.goodsGroups?.forEach {goodsGroup: GoodsGroup ->
                goodsGroup.goodsList?.forEach { goods: Goods ->
                    var inStock = goods.preEndTime?.toLongOrNull() ?: 0L
                    // A missing or unparseable preEndTime counts as 0, which is never after now;
                    // for example, preEndTime 100 with now at 200 seconds makes isExpired true.
                    val isExpired = inStock <= System.currentTimeMillis() / 1000
                    if (isExpired) {
                        goods.skuList?.forEach { sku: Sku ->
                            sku.cartId?.let { cartId->
                                if (selected.containsKey(cartId) && cartId.isNotEmpty() && !sku.productSkuId.isNullOrEmpty()) {
                                    selectedSkus[cartId] = sku.productSkuId!!
                                }
                            }
                        }
                    } else {
                        goods.skuList?.forEach { sku: Sku ->
                            expiredSkus[sku.cartId ?: ""] = sku.productSkuId ?: ""
                        }
                    }
                }
            }
            // Runs after both maps are rebuilt, so each Goods flag matches the new selection.
            updateSelection()
        }
    }

    suspend fun loadCart() {
        // An empty id string asks for the whole cart; this reply is scanned only to choose the
        // default selection.
        val result = CartApi.fetchCart("")
        if (result.isSuccess) {
            val selectedIds = HashMap<String, String>()
            val response = result.result as NewCartDetailResponse?
            response?.goodsGroups?.forEach {goodsGroup: GoodsGroup ->
                goodsGroup.goodsList?.forEach { goods: Goods ->
                    var inStock = goods.preEndTime?.toLongOrNull() ?: 0L
                    // Every SKU with non-empty ids whose goods have a preEndTime at or before now
                    // is selected by default.
                    if (inStock <= System.currentTimeMillis() / 1000) {
                        goods.skuList?.forEach { sku: Sku ->
                            sku.cartId?.let { cartId:String ->
                                sku.productSkuId?.let { productSkuId: String ->
                                    if (cartId.isNotEmpty() && productSkuId.isNotEmpty()) {
                                        selectedIds[cartId] = productSkuId
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // When nothing qualifies, no second request is made, and the first response is shown
            // with nothing selected.
            if (selectedIds.isEmpty()) {
                success = true
                message = result.msg
                cartDetail = response
                totalCount = response?.totalCount?.toIntOrNull() ?: 0
                realTotalPrice = response?.realTotalPrice ?: ""
                totalDiscount = response?.totalDiscount ?: ""
                selectedSkus.clear()
                // reset expiredSkus
                expiredSkus.clear()
                updateSelection()
            } else {
                // This makes a second request, and the totals and selection come from its reply
                // instead of the first one.
                updateCart(selectedIds)
            }
        } else {
            // On failure the earlier cart state is kept.
            success = false
            message = result.msg
        }
    }

    /**
     * Builds the same default set that loadCart uses, but from the cart already held, and sends it
     * through updateCart.
     */
    suspend fun selectAll() {
        val selected = HashMap<String, String>()
        cartDetail?.goodsGroups?.forEach { goodsGroup: GoodsGroup ->
            goodsGroup.goodsList?.forEach { goods: Goods ->
                var inStock = goods.preEndTime?.toLongOrNull() ?: 0L
                if (inStock <= System.currentTimeMillis() / 1000) {  // not expired
                    goods.skuList?.forEach { sku : Sku ->
                        sku.cartId?.let { cartId: String ->
                            sku.productSkuId?.let { productSkuId: String ->
                                if (cartId.isNotEmpty() && productSkuId.isNotEmpty()) {
                                    selected[cartId] = productSkuId
                                }
                            }
                        }
                    }
                }
            }
        }
        updateCart(selected)
        if (editing) { // selected all (including expired)
            // In edit mode the expiredSkus entries, just rebuilt by updateCart, are added, and
            // updateSelection runs again so the Goods flags include them.
            selectedSkus.putAll(expiredSkus)
            updateSelection()
        }
    }

    /**
     * Does nothing outside edit mode; inside it, removes every expiredSkus key from the given map
     * in place.
     */
    fun removeExpired(selected: HashMap<String, String>) {
        if (editing) {
            expiredSkus.forEach { entry: Map.Entry<String, String> ->
                selected.remove(entry.key)
            }
        }
    }

    /**
     * Keeps cartDetail, totalCount and expiredSkus, and marks every Goods unselected regardless of
     * editing or preEndTime.
     */
    fun reset() {
        // deselect all products
        cartDetail?.goodsGroups?.forEach { goodsGroup: GoodsGroup ->
            goodsGroup.goodsList?.forEach { goods : Goods->
                goods.setSelected(false)
            }
        }
        selectedSkus.clear()
        realTotalPrice = ""
        totalDiscount = ""
    }

    fun isSelected(cartId: String) : Boolean {
        return selectedSkus.containsKey(cartId)
    }

    fun isAllSelected(): Boolean {
        // An empty selection never counts as all selected, even when the cart has nothing
        // selectable.
        if (selectedSkus.isEmpty()) return false
        cartDetail?.goodsGroups?.forEach {goodsGroup: GoodsGroup ->
            goodsGroup.goodsList?.forEach { goods: Goods ->
                val inStock = goods.preEndTime?.toLongOrNull() ?: 0L
                val isAfterNow = inStock > System.currentTimeMillis() / 1000
                // Goods with a future preEndTime are checked only in edit mode; any checked SKU
                // with a null cart id makes the result false.
                if (editing || !isAfterNow) {
                    goods.skuList?.forEach { sku: Sku ->
                        val cartId = sku.cartId
                        if (cartId == null || !selectedSkus.containsKey(cartId)) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    fun updateSelection() {
        cartDetail?.goodsGroups?.forEach {goodsGroup: GoodsGroup ->
            goodsGroup.goodsList?.forEach { goods: Goods ->
                var isSelected = false
                val skuList = goods.skuList
                if (editing) {
                    // A null skuList gives false, while an empty list gives true because all holds
                    // vacuously.
                    isSelected = skuList?.all { selectedSkus.containsKey(it.cartId ?: "") } ?: false
                } else {
                    val inStock = goods.preEndTime?.toLongOrNull() ?: 0L
                    val isAfterNow = inStock > System.currentTimeMillis() / 1000
                    // Outside edit mode, goods whose preEndTime is after now always stay
                    // unselected.
                    if (!isAfterNow) {
                        isSelected = skuList?.all { selectedSkus.containsKey(it.cartId ?: "") } ?: false
                    }
                }
                goods.setSelected(isSelected)
            }
        }
    }

    fun isSelectionEmpty() = selectedSkus.isEmpty()

}
