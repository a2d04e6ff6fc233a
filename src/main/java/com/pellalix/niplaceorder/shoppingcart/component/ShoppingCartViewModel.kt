/*
 * Keeps the last loaded cart response, turns it into a flat list of row models, and publishes row
 * list, item count, totals, select-all and manage-mode state through LiveData. Each user action
 * clones cartResponse, changes isSelect flags on the clone, and then either rebuilds rows locally
 * with buildCellList (manage mode) or calls refreshShoppingCart, which fetches the cart again for
 * the selected cart ids, reapplies the selection and calls buildCellList. buildCellList is the
 * only place that assigns cartResponse, so every action except onPageVisible returns early until a
 * load has succeeded. Quantity edits and checkout call ShoppingCartApi first, then refresh or hand
 * off.
 */
package com.pellalix.niplaceorder.shoppingcart.component

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ShoppingCartApi
import app.common.util.isTrueString
import app.util2.isAfterNow
import com.alibaba.fastjson.JSON
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.BaseShoppingCartModelStyle
import com.pellalix.viewmodel.business.model.CartEditNumResponse
import com.pellalix.viewmodel.business.model.CartcCheckSurplusNumResponse
import com.pellalix.viewmodel.business.model.GoodsGroupResponse
import com.pellalix.viewmodel.business.model.GoodsResponse
import com.pellalix.viewmodel.business.model.ItemSelectInfo
import com.pellalix.viewmodel.business.model.ItemSkuInfo
import com.pellalix.viewmodel.business.model.LoseResponse
import com.pellalix.viewmodel.business.model.ShoppingCartBrandUIModel
import com.pellalix.viewmodel.business.model.ShoppingCartDiscountUIModel
import com.pellalix.viewmodel.business.model.ShoppingCartInvalidItemHead
import com.pellalix.viewmodel.business.model.ShoppingCartInvalidItemUIModel
import com.pellalix.viewmodel.business.model.ShoppingCartItemUIModel
import com.pellalix.viewmodel.business.model.ShoppingCartMarginHorizontalUIModel
import com.pellalix.viewmodel.business.model.ShoppingCartResponse
import com.pellalix.viewmodel.business.model.ShoppingCartSpaceUIModel
import com.pellalix.viewmodel.business.model.SkuResponse
import com.pellalix.viewmodel.room.LocalRepository
import com.evdalin.common.base.BaseViewModel
import kotlinx.coroutines.launch
import me.gujun.android.span.span

class ShoppingCartViewModel : BaseViewModel() {

    /**
     * Fed only from buildCellList with response.totalCount, falling back to 0 when the value is
     * missing or not numeric.
     */
    private val itemCountLiveData by lazy { MutableLiveData<Int>() }

    fun postItemCount(itemCount: Int) {
        itemCountLiveData.postValue(itemCount)
    }

    fun observeItemCount(): LiveData<Int> {
        return itemCountLiveData
    }

    /**
     * Mirrors manageMode; written by setManageMode, which buildCellList calls on every rebuild, so
     * the delete UI follows the mode each rendered list was built for.
     */
    private val deleteStatusLiveData by lazy { MutableLiveData<Boolean>() }

    fun observeDeleteStatus(): LiveData<Boolean> {
        return deleteStatusLiveData
    }

    private val selectAllLiveData by lazy { MutableLiveData<Boolean>() }

    private fun postSelectAll(selectAll: Boolean) {
        selectAllLiveData.postValue(selectAll)
    }

    fun observeSelectAll(): LiveData<Boolean> {
        return selectAllLiveData
    }

    private val allMoneyLiveData by lazy { MutableLiveData<String>() }

    private fun postAllMoney(allMoney: String) {
        allMoneyLiveData.postValue(allMoney)
    }

    fun observeAllMoney(): LiveData<String> {
        return allMoneyLiveData
    }

    private val discountMoneyLiveData by lazy { MutableLiveData<String>() }

    private fun postDiscountMoney(discountMoney: String) {
        discountMoneyLiveData.postValue(discountMoney)
    }

    fun observeDiscountMoney(): LiveData<String> {
        return discountMoneyLiveData
    }

    private val cellListLiveData by lazy { MutableLiveData<List<BaseShoppingCartModelStyle>>() }

    /**
     * Rows whose shouldShow() is false are dropped here. buildCellList only adds the margin after
     * a discount row when that row shows, so a hidden discount row leaves no stray margin.
     */
    private fun postCellList(cellList: List<BaseShoppingCartModelStyle>) {
        cellListLiveData.postValue(
            cellList.filter {
                return@filter it.shouldShow()
            })
    }

    fun observeCellList(): LiveData<List<BaseShoppingCartModelStyle>> {
        return cellListLiveData
    }

    /**
     * Ordered snapshot of the sku ids that were selected when manage mode was entered;
     * syncSelection compares it, joined with commas, against the selection on the way out.
     */
    private val selectedSkuIds = mutableListOf<String>()

    /**
     * When true, taps change selection only locally for deletion, and skus whose startTime
     * isAfterNow may be selected; when false, every selection change goes back to the server for
     * new prices.
     */
    private var manageMode: Boolean = false

    val isManageMode get() = manageMode

    /**
     * The response currently on screen; actions edit clones of it, and it is replaced only when
     * buildCellList renders a new response.
     */
    private var cartResponse: ShoppingCartResponse? = null

    /**
     * Deep copy by a fastjson serialize and parse round trip, so flags flipped on the copy do not
     * touch the displayed response if the following request fails.
     */
    private fun cloneResponse(response: ShoppingCartResponse): ShoppingCartResponse {
        return JSON.parseObject(JSON.toJSONString(response), ShoppingCartResponse::class.java)
    }

    /**
     * Fetches the cart with an empty cart id string only to learn which skus still exist, then
     * calls refreshShoppingCart with the ones that should stay selected; that call fetches again
     * and shows its own loading.
     */
    fun onPageVisible(context: Context) {
        viewModelScope.launch {
            showLoading(context, "优惠计算中")
            val response = ShoppingCartApi.fetchCart("")
            if (!response.isSuccess) {
                dismissLoading()
                ToastUtil.show(response.msg)
                return@launch
            }
            // Ids from two sources are merged: skus selected in the cart now on screen and ids
            // stored by the previous refresh. Example: on-screen selection A, stored B, fresh cart
            // holds A and C, so only A's cart id is requested.
            val beforeSkuIds = mutableListOf<String>()
            cartResponse?.goodsGroups?.forEach {
                it.goodsList?.forEach {
                    it.skuList?.forEach {
                        if (it.isSelect) {
                            beforeSkuIds.add(it.productSkuId ?: "")
                        }
                    }
                }
            }
            beforeSkuIds.addAll(LocalRepository.getShoppingCartSelectSkuIdList())
            beforeSkuIds.distinct()
            val list = mutableListOf<ItemSelectInfo>()
            (response.result as ShoppingCartResponse?)?.goodsGroups?.forEach {
                it.goodsList?.forEach {
                    it.skuList?.forEach {
                        if (beforeSkuIds.contains(it.productSkuId ?: "")) {
                            list.add(
                                ItemSelectInfo(
                                    cartId = it.cartId ?: "",
                                    skuId = it.productSkuId ?: ""
                                )
                            )
                        }
                    }
                }
            }
            refreshShoppingCart(context, list)
        }
    }

    /**
     * Also pushes the mode to deleteStatusLiveData so observers see the change.
     */
    fun setManageMode(manageMode: Boolean) {
        this.manageMode = manageMode
        deleteStatusLiveData.postValue(manageMode)
    }

    /**
     * Decrements never go below 1: an item at count 1 returns before any request or loading. The
     * clone is taken before the edit so the refresh keeps the selection that was on screen.
     */
    fun subtractItem(context: Context, model: ShoppingCartItemUIModel) {
        viewModelScope.launch {
            val response = cartResponse ?: return@launch
            val cloneResponse = cloneResponse(response)
            val count = model.itemCount - 1
            if (count < 1) return@launch
            showLoading(context)
            val activityId = model.skuResponse.activityId ?: ""
            val skuId = model.skuResponse.productSkuId ?: ""
            // This is the only edit call given the trailing true; addItem omits it.
            val countResponse = ShoppingCartApi.editCartNum(skuId, activityId, count.toString(), true)
            dismissLoading()
            if (!countResponse.isSuccess) {
                ToastUtil.show(countResponse.msg)
                return@launch
            }
            // The edit counts only when the request succeeded and its inner result string passes
            // isTrueString; either failure shows the server message and keeps the current list.
            val countResult = (countResponse.result as CartEditNumResponse?)?.result
            if (!countResult.isTrueString()) {
                ToastUtil.show(countResponse.msg)
                return@launch
            }
            // The selection comes from the pre-edit clone, filtered by the current mode, so the
            // server prices the same items again with the new quantity.
            refreshShoppingCart(context, collectSelectedItems(cloneResponse, manageMode))
        }
    }

    /**
     * Increments by one; a false inner result is treated as out of stock and shows a dialog
     * instead of a toast, with no refresh.
     */
    fun addItem(context: Context, model: ShoppingCartItemUIModel) {
        viewModelScope.launch {
            val response = cartResponse ?: return@launch
            val cloneResponse = cloneResponse(response)
            showLoading(context)
            val count = model.itemCount + 1
            val activityId = model.skuResponse.activityId ?: ""
            val skuId = model.skuResponse.productSkuId ?: ""
            val countResponse = ShoppingCartApi.editCartNum(skuId, activityId, count.toString())
            dismissLoading()
            if (!countResponse.isSuccess) {
                ToastUtil.show(countResponse.msg)
                return@launch
            }
            val countResult = (countResponse.result as CartEditNumResponse?)?.result
            if (countResult.isTrueString()) {
                refreshShoppingCart(context, collectSelectedItems(cloneResponse, manageMode))
            } else {
                // Long names are cut to 6 characters plus an ellipsis, e.g. an 8-character name
                // becomes its first 6 characters followed by "...".
                var modelName = model.itemName
                if (modelName.length > 6) {
                    val subName = modelName.substring(0, 6)
                    modelName = "$subName..."
                }
                val normalDialog = NormalDialog(context)
                normalDialog.setContent("商品“$modelName”库存不足，去看看其他商品吧~")
                normalDialog.showDialog()
            }
        }
    }

    /**
     * Collects every invalid entry's sku id, with missing ids kept as empty strings, and asks for
     * confirmation; the deletion itself runs in InvalidItemDeleteAction, which receives this view
     * model, the ids, the context and the clone.
     */
    fun deleteInvalidItems(context: Context) {
        val response = cartResponse ?: return
        val cloneResponse = cloneResponse(response)
        val skuIdList = mutableListOf<String>()
        val loseList = cloneResponse.loseList
        loseList?.forEach {
            skuIdList.add(it.productSkuId ?: "")
        }
        // A null or empty loseList leaves nothing to delete, so no dialog is shown.
        if (skuIdList.isNullOrEmpty()) return
        val normalDialog = NormalDialog(context)
        normalDialog.setContent("您确定要删除这些商品？")
        normalDialog.setConfirmBtnText("删除")
        normalDialog.setConfirmListener(InvalidItemDeleteAction(this, skuIdList, context, cloneResponse))
        normalDialog.showDialog()
    }

    /**
     * Flips every goods entry, in any group, whose activityId equals the tapped brand's. The new
     * value negates that goods' own isSelect, which buildCellList sets only when all its skus were
     * selected. Example: 2 of 3 skus selected means isSelect is false, so all 3 become selected.
     */
    fun toggleBrandSelect(context: Context, model: ShoppingCartBrandUIModel) {
        if (!manageMode && !model.canSelected()) return
        val response = cartResponse ?: return
        val cloneResponse = cloneResponse(response)
        val activityId = model.goodsResponse.activityId ?: ""
        cloneResponse.goodsGroups?.forEach {
            it.goodsList?.forEach {
                val activityId1 = it.activityId ?: ""
                if (activityId == activityId1) {
                    val selected = !it.isSelect
                    it.skuList?.forEach {
                        it.isSelect = if (manageMode) {
                            selected
                        } else {
                            // Outside manage mode, skus whose startTime isAfterNow are always
                            // forced unselected, whatever the toggle asked for.
                            if (it.startTime.isAfterNow()) false else selected
                        }
                    }
                }
            }
        }
        // Manage mode only redraws, because deletion needs no prices; normal mode asks the server
        // to recalculate totals for the new selection.
        if (manageMode) {
            buildCellList(cloneResponse, manageMode)
        } else {
            refreshShoppingCart(context, collectSelectedItems(cloneResponse, manageMode))
        }
    }

    /**
     * Negates the cart-wide isSelect, which buildCellList set to true when every counted sku was
     * selected, and applies the result to every sku.
     */
    fun toggleSelectAll(context: Context) {
        val response = cartResponse ?: return
        val cloneResponse = cloneResponse(response)
        val selected = !cloneResponse.isSelect
        cloneResponse.goodsGroups?.forEach {
            it.goodsList?.forEach {
                it.skuList?.forEach {
                    it.isSelect = if (manageMode) {
                        selected
                    } else {
                        if (it.startTime.isAfterNow()) false else selected
                    }
                }
            }
        }
        if (manageMode) {
            buildCellList(cloneResponse, manageMode)
        } else {
            refreshShoppingCart(context, collectSelectedItems(cloneResponse, manageMode))
        }
    }

    /**
     * Matches on both activityId and productSkuId, so the same sku listed under a different
     * activity keeps its state.
     */
    fun toggleItemSelect(context: Context, model: ShoppingCartItemUIModel) {
        if (!manageMode && !model.canSelected()) return
        val response = cartResponse ?: return
        val cloneResponse = cloneResponse(response)
        val activityId = model.skuResponse.activityId ?: ""
        val skuId = model.skuResponse.productSkuId ?: ""
        cloneResponse.goodsGroups?.forEach {
            it.goodsList?.forEach {
                it.skuList?.forEach {
                    val activityId1 = it.activityId ?: ""
                    val skuId1 = it.productSkuId ?: ""
                    if (activityId == activityId1 && skuId == skuId1) {
                        val selected = !it.isSelect
                        it.isSelect = if (manageMode) {
                            selected
                        } else {
                            if (it.startTime.isAfterNow()) false else selected
                        }
                    }
                }
            }
        }
        if (manageMode) {
            buildCellList(cloneResponse, manageMode)
        } else {
            refreshShoppingCart(context, collectSelectedItems(cloneResponse, manageMode))
        }
    }

    // Switches between manage mode and normal mode; leaving manage mode only
    // refreshes the cart when the selection changed or is empty.
    fun syncSelection(context: Context) {
        // When entering manage mode (manageMode still false), the current selection is
        // snapshotted, skus whose startTime isAfterNow are unselected, and the list is rebuilt in
        // manage mode. The comparison on leaving is order-sensitive: snapshot "a,b" against
        // current "a,b" rebuilds locally, while "a" triggers a server refresh.
        val response = cartResponse ?: return
        val cloneResponse = cloneResponse(response)
        if (manageMode) {
            val currentSkuIds = mutableListOf<String>()
            cloneResponse.goodsGroups?.forEach { goodsGroupResponse ->
                goodsGroupResponse.goodsList?.forEach { goodsResponse ->
                    goodsResponse.skuList?.forEach { skuResponse ->
                        if (skuResponse.isSelect && !skuResponse.startTime.isAfterNow()) {
                            currentSkuIds.add(skuResponse.productSkuId ?: "")
                        }
                    }
                }
            }
            val beforeIds = selectedSkuIds.joinToString(",")
            val currentIds = currentSkuIds.joinToString(",")
            if (beforeIds == currentIds && currentIds.isNotEmpty()) {
                buildCellList(cloneResponse, false)
            } else {
                // Refreshing with normal-mode filtering drops skus whose startTime isAfterNow that
                // were selected during manage mode.
                refreshShoppingCart(context, collectSelectedItems(cloneResponse, false))
            }
        } else {
            selectedSkuIds.clear()
            cloneResponse.goodsGroups?.forEach { goodsGroupResponse ->
                goodsGroupResponse.goodsList?.forEach { goodsResponse ->
                    goodsResponse.skuList?.forEach { skuResponse ->
                        if (skuResponse.startTime.isAfterNow()) {
                            skuResponse.isSelect = false
                        } else {
                            if (skuResponse.isSelect) {
                                selectedSkuIds.add(skuResponse.productSkuId ?: "")
                            }
                        }
                    }
                }
            }
            // manageMode is false in this branch, so this builds the list in manage mode, and
            // buildCellList's setManageMode call switches the view model into it.
            buildCellList(cloneResponse, !manageMode)
        }
    }

    /**
     * The same button deletes in manage mode and checks out otherwise. Checkout sends the selected
     * skus whose startTime is not after now to checkSurplusNum, and on success hands a Bundle to
     * onConfirmCallback.
     */
    fun checkoutSelected(context: Context, onConfirmCallback: (Bundle) -> Unit) {
        val response = cartResponse ?: return
        val cloneResponse = cloneResponse(response)
        val selectedItemList = mutableListOf<ItemSkuInfo>()
        if (manageMode) {
            val selectedProductSkuIds = mutableListOf<String>()
            cloneResponse.goodsGroups?.forEach { goodsGroupResponse ->
                goodsGroupResponse.goodsList?.forEach { goodsResponse ->
                    goodsResponse.skuList?.forEach { skuResponse ->
                        if (skuResponse.isSelect) {
                            selectedProductSkuIds.add(skuResponse.productSkuId ?: "")
                        }
                    }
                }
            }
            // With nothing selected, no delete dialog appears; the deletion runs in
            // ManageDeleteAction after confirmation.
            if (selectedProductSkuIds.isEmpty()) return
            val normalDialog = NormalDialog(context)
            normalDialog.setContent("您确定要删除这些商品？")
            normalDialog.setConfirmBtnText("删除")
            normalDialog.setConfirmListener(ManageDeleteAction(this, selectedProductSkuIds, context, cloneResponse))
            normalDialog.showDialog()
        } else {
            viewModelScope.launch {
                cloneResponse.goodsGroups?.forEach { goodsGroupResponse ->
                    goodsGroupResponse.goodsList?.forEach { goodsResponse ->
                        goodsResponse.skuList?.forEach { skuResponse ->
                            if (skuResponse.isSelect && !skuResponse.startTime.isAfterNow()) {
                                val activityId = skuResponse.activityId ?: ""
                                val skuId = skuResponse.productSkuId ?: ""
                                // Missing quantity or price become empty strings rather than
                                // excluding the sku.
                                val buyNum = skuResponse.buyNum ?: ""
                                val price = skuResponse.price ?: ""
                                selectedItemList.add(
                                    ItemSkuInfo(
                                        activityId = activityId,
                                        productSkuId = skuId,
                                        buyNum = buyNum,
                                        priceOrg = price,
                                    )
                                )
                            }
                        }
                    }
                }
                // Returns silently, with no loading and no message, when no eligible sku is
                // selected.
                if (selectedItemList.isEmpty()) return@launch
                showLoading(context)
                val checkResponse = ShoppingCartApi.checkSurplusNum(JSON.toJSONString(selectedItemList))
                dismissLoading()
                val checkResult = (checkResponse.result as CartcCheckSurplusNumResponse?)?.result
                // Checkout stops unless the request succeeded and a non-null inner result passes
                // isTrueString; in every failing case the server message is shown.
                if (!checkResponse.isSuccess || checkResult == null || !checkResult.isTrueString()) {
                    ToastUtil.show(checkResponse.msg)
                    return@launch
                }
                // productSkuInfo carries the same JSON that was just validated by checkSurplusNum.
                val params = Bundle()
                params.putString("productSkuInfo", JSON.toJSONString(selectedItemList))
                params.putBoolean("isPayOrder", true)
                params.putBoolean("isFromCart", true)
                onConfirmCallback(params)
            }
        }
    }

    /**
     * Turns the isSelect flags of a response into cart and sku id pairs for refreshShoppingCart.
     * Manage mode keeps every selected sku; normal mode also skips skus whose startTime
     * isAfterNow. Missing ids become empty strings.
     */
    internal fun collectSelectedItems(response: ShoppingCartResponse, isManageMode: Boolean): List<ItemSelectInfo> {
        val selectedItems = mutableListOf<ItemSelectInfo>()
        response.goodsGroups?.forEach { goodsGroupResponse ->
            goodsGroupResponse.goodsList?.forEach { goodsResponse ->
                goodsResponse.skuList?.forEach { skuResponse ->
                    if (isManageMode) {
                        if (skuResponse.isSelect) {
                            selectedItems.add(ItemSelectInfo(cartId = skuResponse.cartId ?: "", skuId = skuResponse.productSkuId ?: ""))
                        }
                    } else {
                        if (!skuResponse.startTime.isAfterNow()) {
                            if (skuResponse.isSelect) {
                                selectedItems.add(ItemSelectInfo(cartId = skuResponse.cartId ?: "", skuId = skuResponse.productSkuId ?: ""))
                            }
                        }
                    }
                }
            }
        }
        return selectedItems
    }

    /**
     * Row order is a leading space, then for each group a discount row, a margin if it shows, then
     * for each goods a brand row and its sku rows with a margin between goods but not after the
     * last, then a trailing space per group, and finally the invalid head and items. It also
     * recomputes selection flags, stores the response and posts all state.
     */
    private fun buildCellList(
        response: ShoppingCartResponse,
        isManageMode: Boolean,
    ) {
        val cellList = mutableListOf<BaseShoppingCartModelStyle>()
        cellList.add(ShoppingCartSpaceUIModel())

        var availableItemCount = 0
        var selectedItemCount = 0
        response.goodsGroups?.forEach { goodsGroupResponse ->
            val discountModel = createDiscountModel(goodsGroupResponse, isManageMode)
            cellList.add(discountModel)
            if (discountModel.shouldShow()) {
                cellList.add(ShoppingCartMarginHorizontalUIModel(12, 0))
            }
            val goodsGroups = goodsGroupResponse.goodsList ?: listOf()
            goodsGroups.forEachIndexed { index, goodsResponse ->
                val activityType =
                    (goodsGroupResponse.activityType?.toIntOrNull()) ?: 1
                // A missing or non-numeric activityType counts as 1, so such brands can jump; any
                // other number disables it.
                val canJump = 1 == activityType
                val brandModel = createBrandModel(goodsResponse, isManageMode, canJump)
                val skuResponseList = goodsResponse.skuList ?: listOf()
                val itemModelList = mutableListOf<BaseShoppingCartModelStyle>()
                var brandSelectedItemCount = 0
                skuResponseList.forEach { skuResponse ->
                    val isSelected = skuResponse.isSelect
                    val itemModel = createItemModel(skuResponse, isManageMode, isSelected)
                    // Manage mode counts every sku as available; normal mode counts only rows that
                    // canSelected(). Selected skus count either way, so with 3 skus where the
                    // unselectable one is unselected and 2 are selected, 2 == 2 and select-all
                    // shows checked.
                    if (isManageMode || itemModel.canSelected()) {
                        availableItemCount++
                    }
                    if (isSelected) {
                        brandSelectedItemCount++
                        selectedItemCount++
                    }
                    itemModelList.add(itemModel)
                }
                // A goods entry counts as selected only when all its skus are; an empty sku list
                // gives 0 == 0, so it reads as selected.
                goodsResponse.isSelect = brandSelectedItemCount == skuResponseList.size
                brandModel.buyIsSelected = goodsResponse.isSelect

                cellList.add(brandModel)
                cellList.addAll(itemModelList)
                if (index != goodsGroups.size - 1) {
                    cellList.add(ShoppingCartMarginHorizontalUIModel(12, 0))
                }
            }
            cellList.add(ShoppingCartSpaceUIModel())
        }
        // Written back so toggleSelectAll can negate it; an empty cart gives 0 == 0 and reads as
        // all selected.
        response.isSelect = (availableItemCount == selectedItemCount)
        val loseList = response.loseList
        if (!loseList.isNullOrEmpty()) {
            cellList.add(createInvalidHead(loseList))
            loseList.forEach {
                cellList.add(createInvalidItemModel(it))
            }
        }
        // Stored before posting, so any action triggered by the posted values clones this response
        // rather than the previous one.
        cartResponse = response
        postItemCount(response.totalCount?.toIntOrNull() ?: 0)
        setManageMode(isManageMode)
        postCellList(cellList)
        postSelectAll((availableItemCount == selectedItemCount))
        postAllMoney(response.realTotalPrice ?: "")
        postDiscountMoney(response.totalDiscount ?: "")
    }


    /**
     * discountType is chosen from show and couponTypeName. "领券" in show gives 1. "凑单" gives 3 for
     * a name containing "本场优惠" or 2 for "跨场优惠", each only with non-empty activityIds, otherwise 0.
     * Other names leave the model's default. Neither marker gives 4 when a name is present, else
     * 0.
     */
    private fun createDiscountModel(
        goodsGroupResponse: GoodsGroupResponse,
        isManageMode: Boolean,
    ): ShoppingCartDiscountUIModel {
        val model = ShoppingCartDiscountUIModel()
        model.discountTitle = goodsGroupResponse.couponTypeName ?: ""
        model.discountContent = goodsGroupResponse.couponDesc ?: ""
        val activityIds = goodsGroupResponse.activityIds ?: listOf()
        val couponTypeName = goodsGroupResponse.couponTypeName ?: ""
        val show = goodsGroupResponse.show ?: ""
        model.discountButtonText = if (show.isNotEmpty()) {
            show
        } else {
            ""
        }
        if (show.contains("领券")) {
            model.discountType = 1
        } else {
            if (show.contains("凑单")) {
                if (couponTypeName.isNullOrEmpty()) {
                    model.discountType = 0
                } else {
                    if (couponTypeName.contains("本场优惠")) {
                        if (activityIds.isNullOrEmpty()) {
                            model.discountType = 0
                        } else {
                            model.discountType = 3
                        }
                    } else if (couponTypeName.contains("跨场优惠")) {
                        if (activityIds.isNullOrEmpty()) {
                            model.discountType = 0
                        } else {
                            model.discountType = 2
                        }
                    }
                }
            } else {
                if (couponTypeName.isNullOrEmpty()) {
                    model.discountType = 0
                } else {
                    model.discountType = 4
                }
            }
        }
        model.deleteStatus = isManageMode
        model.goodsGroupResponse = goodsGroupResponse
        return model
    }

    /**
     * The "预告" tag is set only when the brand's startTime isAfterNow; canJump comes from the
     * group's activityType computed by the caller.
     */
    private fun createBrandModel(
        goodsResponse: GoodsResponse,
        isManageMode: Boolean,
        canJump: Boolean,
    ): ShoppingCartBrandUIModel {
        val model = ShoppingCartBrandUIModel()
        model.brandName = goodsResponse.brandName ?: ""
        model.startTime = goodsResponse.startTime ?: ""
        model.endTime = goodsResponse.endTime ?: ""
        model.activityTag = if (model.startTime.isAfterNow()) "预告" else ""
        model.canJump = canJump
        model.deleteStatus = isManageMode
        model.goodsResponse = goodsResponse
        return model
    }

    /**
     * A selected row shows the real-price span; an unselected row shows the coupon-price span only
     * when singleCoupon has a non-empty scId, otherwise an empty text. The same scId check sets
     * itemType to 1 and the "商品券" button. itemCount falls back to 1 when buyNum is missing or not
     * numeric.
     */
    private fun createItemModel(
        skuResponse: SkuResponse,
        isManageMode: Boolean,
        isSelected: Boolean,
    ): ShoppingCartItemUIModel {
        val model = ShoppingCartItemUIModel()
        model.buyIsSelected = isSelected
        model.imageUrl = skuResponse.imageThumUrl ?: ""
        model.itemName = skuResponse.name ?: ""
        model.itemSku = skuResponse.productAttrValues ?: ""
        model.itemTagList = skuResponse.freightInsurance ?: listOf<String>()
        model.itemPrice = span(ItemPriceSpan(skuResponse)).also { it.build() }
        model.itemCount = (skuResponse.buyNum?.toIntOrNull()) ?: 1
        val singleCoupon = skuResponse.singleCoupon?.scId ?: ""
        model.itemDiscountPrice = if (isSelected) {
            span(ItemRealPriceSpan(skuResponse)).also { it.build() }
        } else {
            if (singleCoupon.isEmpty()) {
                SpannableStringBuilder("")
            } else {
                span(ItemCouponPriceSpan(skuResponse)).also { it.build() }
            }
        }
        if (singleCoupon.isEmpty()) {
            model.itemType = 0
            model.itemDiscountButtonText = SpannableStringBuilder("")
        } else {
            model.itemType = 1
            model.itemDiscountButtonText = SpannableStringBuilder("商品券")
        }
        model.startTime = skuResponse.startTime ?: ""
        model.deleteStatus = isManageMode
        model.skuResponse = skuResponse
        return model
    }

    /**
     * The title is the entry count followed by fixed text, e.g. 3 entries give "3件失效商品".
     */
    private fun createInvalidHead(loseList: List<LoseResponse>): ShoppingCartInvalidItemHead {
        val model = ShoppingCartInvalidItemHead()
        model.invalidTitle = "${loseList.size}" + "件失效商品"
        model.invalidButtonText = "全部删除"
        return model
    }

    private fun createInvalidItemModel(loseResponse: LoseResponse): ShoppingCartInvalidItemUIModel {
        val model = ShoppingCartInvalidItemUIModel()
        model.imageUrl = loseResponse.imageThumUrl ?: ""
        model.itemName = loseResponse.name ?: ""
        model.itemSku = loseResponse.productAttrValues ?: ""
        model.itemPrice = span(InvalidItemPriceSpan(loseResponse)).also { it.build() }
        model.itemCount = span(InvalidItemQuantitySpan(loseResponse)).also { it.build() }
        return model
    }

    /**
     * Sends the chosen cart ids joined with commas, e.g. pairs (c1,s1) and (c2,s2) give "c1,c2",
     * so the server returns prices for that selection. It then marks selected the skus whose id
     * was requested and whose startTime is not after now, and always builds the list in normal
     * mode.
     */
    internal fun refreshShoppingCart(context: Context, selectedItems: List<ItemSelectInfo>) {
        viewModelScope.launch {
            showLoading(context, "优惠计算中")
            val cartIdArray = mutableListOf<String>()
            val skuIdArray = mutableListOf<String>()
            selectedItems.forEach {
                cartIdArray.add(it.cartId)
                skuIdArray.add(it.skuId)
            }
            val cartIds = cartIdArray.joinToString(",")
            val response = ShoppingCartApi.fetchCart(cartIds)
            if (!response.isSuccess) {
                ToastUtil.show(response.msg)
                dismissLoading()
                return@launch
            }
            (response.result as ShoppingCartResponse?)?.let {
                it.goodsGroups?.forEach {
                    it.goodsList?.forEach {
                        it.skuList?.forEach {
                            it.isSelect =
                                (skuIdArray.contains(it.productSkuId ?: "") && !it.startTime.isAfterNow())
                        }
                    }
                }
                // Stores every requested sku id, including ones just left unselected because they
                // start later; onPageVisible merges this list back in on the next visit.
                LocalRepository.insertShoppingCartSelectSkuIdList(skuIdArray)
                buildCellList(it, false)
            }
            dismissLoading()
        }
    }

}
