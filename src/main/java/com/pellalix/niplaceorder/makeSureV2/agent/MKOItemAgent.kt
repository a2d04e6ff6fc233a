/*
 * Drives the price cell of the order confirmation page from shared whiteboard events. When an
 * order result is posted, it copies the price rows, the formatted freight insurance total and the
 * campaign from the shared view model, then asks the host to redraw the cell. A freight toggle
 * event only reformats the insurance total. The cell calls back into the two click handlers: one
 * loads a rules URL and opens it as a web page, the other lets the user pick a campaign and
 * publishes the choice.
 */
package com.pellalix.niplaceorder.makeSureV2.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.event.router.UrlRouter
import app.makesure.brand.PriceCell
import app.ext.startFragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niplaceorder.makeSureV2.CampaignSelectedDialog
import com.pellalix.niplaceorder.makeSureV2.MakeSureOrderViewModel
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.ConfirmGoodPrice
import com.pellalix.viewmodel.business.model.ConfirmGoodsInfoV2Response
import com.pellalix.viewmodel.business.model.ProductCampaign
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch

class MKOItemAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : NBaseLightAgent<PriceCell>(fragment, bridge, pageContainer) {
    /**
     * Two-decimal text for the freight insurance total, written only by this agent's own handlers.
     */
    var freightInsuranceFree = "0.00"
        private set
    var prices = arrayListOf<ConfirmGoodPrice>()
    var remoteSize = 0
        private set
    var campaingn: ProductCampaign? = null
    /**
     * Resolved on first use from the host fragment's store, so it shares state with the other
     * agents of the page, and it throws if the fragment is null.
     */
    val viewModel: MakeSureOrderViewModel by lazy { ViewModelProvider(fragment!!).get(MakeSureOrderViewModel::class.java) }
    private var confirmGoodsInfoResult: ConfirmGoodsInfoV2Response? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        subscribeWhiteBoard("CART_CONFIRM_ORDER_RESULT") {
            val data = viewModel.getConfirmInfo()
            data?.let { response ->
                prices.clear()
                prices.addAll(response.priceArr ?: emptyList())
                // Totals at or below zero show as "0.00", while a total of 3.5 becomes "3.50".
                freightInsuranceFree = if (viewModel.getFreightInsuranceTotal().toFloat() <= 0) "0.00" else String.format("%.2f", viewModel.getFreightInsuranceTotal().toFloat())
                confirmGoodsInfoResult = response
                campaingn = viewModel.getCampaign2()
                hostCellManager?.notifyCellChanged()
            }
        }

        subscribeWhiteBoard("CART_CONFIRM_FREE_TRANS") { updateItems() }

        subscribeWhiteBoard("CART_CONFIRM_COUPON") { }
    }

    private fun updateItems() {
        // Unlike the result handler, this applies no floor at zero before formatting.
        freightInsuranceFree = String.format("%.2f", viewModel.getFreightInsuranceTotal().toFloat())
        hostCellManager?.notifyCellChanged()
    }

    fun clickMJTip() {
        launch {
            val result = UserCenterApi.getDynamicConfig()

            if (result.isSuccess) {
                val target = result.result
                val model = target?.item?.url_list
                // A missing config level or rules URL collapses to empty text, and then nothing
                // opens.
                val url = model?.manjian_rules_url ?: ""
                if (url.isNotEmpty()) {
                    this@MKOItemAgent.startFragment("/dynamic/h5",
                        UrlRouter.toBundle(url)
                    )
                }
            } else {
                ToastUtil.show(result.msg)
                LogUtil.logThrowable(result.error)
            }
        }
    }

    fun clickMJItem() {
        // The current campaign rule id is preselected, or none when no campaign was loaded.
        val dialog = CampaignSelectedDialog(context, campaingn?.campaignRuleId ?: "",
            object : CampaignSelectedDialog.CampaignSelectListener {
                override fun onSelected(campaignRuleId: String) {
                    viewModel.setCampaignRuleId(campaignRuleId)
                    // Writing the chosen id onto the whiteboard lets listeners of that key react,
                    // and the cell is redrawn at once.
                    whiteBoard?.putString("CART_CONFIRM_CAMPAIGN", campaignRuleId)
                    hostCellManager?.notifyCellChanged()
                }
            })

        dialog.showPopup()
    }

    override fun initCellInterface(): PriceCell = PriceCell(context, this)
}
