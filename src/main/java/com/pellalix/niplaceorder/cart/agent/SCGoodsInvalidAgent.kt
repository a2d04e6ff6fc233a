/*
 * Shows the cart's invalid goods in one InvalidGoodsCell and lets the user delete them all at
 * once. onCreate reads a CartDetailResponse from the whiteboard under "CART_DETAIL", copies its
 * loseList into invalidList and refreshes the cell. The cell reads that same list back through
 * getInvalidList. Clearing asks for confirmation, then sends every listed SKU id to the delete
 * API, and on success it empties the list and refreshes the cell.
 */
package com.pellalix.niplaceorder.cart.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.common.util.isTrueString
import app.api.CartApi
import app.placeorder.invalidgoods.InvalidGoodsCell
import app.placeorder.invalidgoods.InvalidGoodsCell.InvalidGoodsCallback
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.CartDelResponse
import com.pellalix.viewmodel.business.model.CartDetailResponse
import com.pellalix.viewmodel.business.model.Sku
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch

class SCGoodsInvalidAgent(
    fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<InvalidGoodsCell>(fragment, bridge, pageContainer), InvalidGoodsCallback {

    /**
     * getInvalidList returns this list object itself, so clearing or refilling it changes what the
     * cell shows on its next update.
     */
    val invalidList = ArrayList<Sku>()

    override fun getInvalidList(): List<Sku> = invalidList

    override fun onClickClear() {
        val normalDialog = NormalDialog(context)
        normalDialog.setContent("您确定要删除这些商品？")
        normalDialog.setConfirmBtnText("删除")
        normalDialog.setConfirmListener {
            launch {
                val productSkuIds = invalidList.map {
                    it.productSkuId ?: ""
                }
                val result = CartApi.instance.deleteGoods(productSkuIds)
                // Success needs both a successful call and a CartDelResponse whose result passes
                // isTrueString. Otherwise any error is logged, the response message is toasted and
                // the list is kept.
                if (result.isSuccess && (result.result as CartDelResponse?)?.result.isTrueString()) {
                    invalidList.clear()
                    updateAgentCell()
                } else {
                    result.error?.let {
                        LogUtil.instance.logThrowable(it)
                    }
                    ToastUtil.instance.show(result.msg)
                }
            }
        }
        normalDialog.showDialog()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        whiteBoard?.run {
            val item = (getParcelable("CART_DETAIL") as CartDetailResponse?)
            item?.let {
                invalidList.clear()
                // A null or empty loseList leaves the list empty, but the cell is still refreshed.
                item.loseList.orEmpty().takeIf {
                    it.isNotEmpty()
                }?.let {
                    invalidList.addAll(it)
                }
                updateAgentCell()
            }
        }
    }

    override fun initCellInterface(): InvalidGoodsCell {
        return InvalidGoodsCell(context, this)
    }
}
