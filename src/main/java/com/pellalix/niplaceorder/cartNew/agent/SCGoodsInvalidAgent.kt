/*
 * Keeps the cart's invalid SKUs and shows them through an InvalidGoodsCellNew, which reads the
 * list via getInvalidList and calls back onClickClear. On creation the agent subscribes to the
 * whiteboard's "CART_DETAIL" key, and each Boolean emission refills the list from the view model's
 * cart detail loseList and then refreshes the cell. Clearing first asks for confirmation, then
 * sends every listed SKU id to CartApi.deleteInvalidSkus in a coroutine. Only a successful
 * response whose result reads as true empties the list; in every other case any error is logged
 * and the response message is toasted.
 */
package com.pellalix.niplaceorder.cartNew.agent

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.api.CartApi
import app.common.ext.util.isTrueString
import app.placeorder.invalidgoodsnew.InvalidGoodsCellNew

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niplaceorder.cartNew.CartDetailViewModel
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.Sku
import com.evdalin.common.shield.agent.NBaseLightAgent

import kotlinx.coroutines.launch

/**
 * 功能描述：失效商品列表Agent
 */
class SCGoodsInvalidAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) :
    NBaseLightAgent<InvalidGoodsCellNew>(fragment, bridge, pageContainer),
    InvalidGoodsCellNew.InvalidGoodsCallbackNew
{
    // The cell gets this same list object, so clearing or refilling it here changes what the cell
    // reads on the next updateAgentCell.
    private val invalidList = ArrayList<Sku>()

    override fun getInvalidList(): MutableList<Sku> {
        return invalidList
    }

    // Created on first use with the fragment as owner; the fragment must be non-null by then or
    // the !! throws.
    private val viewModel by lazy {
        ViewModelProvider(fragment!!).get(CartDetailViewModel::class.java)
    }


    override fun onClickClear() {
        val dialog = NormalDialog(context)
        dialog.setContent("您确定要删除这些商品？")
        dialog.setConfirmBtnText("删除")
        dialog.setConfirmListener {
            launch {
                // A null productSkuId is sent as an empty string, so the id list keeps one entry
                // per invalid item.
                val idList = invalidList.map {
                    it.productSkuId ?: ""
                }
                val response = CartApi.deleteInvalidSkus(idList)
                if (response.isSuccess) {
                    val delResponse = response.result
                    if (isTrueString(delResponse?.result)) {
                        invalidList.clear()
                        updateAgentCell()
                        return@launch
                    }
                }
                response.error?.let {
                    LogUtil.instance.logThrowable(it)
                }
                ToastUtil.instance.show(response.msg)
            }
        }
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        whiteBoard?.getObservable("CART_DETAIL")
            ?.subscribe {
                if (it is Boolean) {
                    // The list is cleared first, so a null detail or an empty loseList leaves the
                    // cell with no items.
                    invalidList.clear()
                    val response = viewModel.getCartDetail()
                    response?.loseList?.let { list ->
                        if (list.isNotEmpty()) {
                            invalidList.addAll(viewModel.getCartDetail()!!.loseList!!)
                        }
                    }
                    updateAgentCell()
                }
            }
            ?.let {
                // Kept in mSubscriptionList alongside the agent's other subscriptions.
                mSubscriptionList.add(it)
            }
    }


    override fun initCellInterface(): InvalidGoodsCellNew {
        return InvalidGoodsCellNew(context, this)
    }
}
