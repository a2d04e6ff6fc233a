/*
 * Drives the MKOHaiTaoDescCell on the order-confirmation page. When the CART_CONFIRM_ORDER_RESULT
 * whiteboard key fires, it reads the confirm info from the shared view model, sets isHaitao and
 * asks the cell manager to redraw. It can also fetch the rules URL from the dynamic config and
 * open it in the H5 fragment. It publishes the current hasAgree under its own whiteboard key when
 * updateSelectedStatus is called.
 */
package com.pellalix.niplaceorder.makeSureV2.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ext.startFragment
import app.common.util.isTrueString
import app.event.router.UrlParamUtil
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niplaceorder.makeSureV2.MakeSureOrderViewModel
import com.pellalix.niplaceorder.makeSureV2.cell.MKOHaiTaoDescCell
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch

class MKOHaiTaoDescAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<MKOHaiTaoDescCell>(fragment, bridge, pageContainer) {

    /**
     * The fragment must be non-null when this is first read. Its fragment-scoped instance is the
     * one the page and its other agents load.
     */
    val viewModel: MakeSureOrderViewModel by lazy {
        ViewModelProvider(fragment!!).get(MakeSureOrderViewModel::class.java)
    }

    /**
     * isHaitao stays false until a confirm result arrives that carries confirm info.
     */
    var isHaitao = false
    /**
     * hasAgree is not seen by the whiteboard until updateSelectedStatus runs.
     */
    var hasAgree = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each time the key fires, the flag is recomputed. A null getConfirmInfo leaves isHaitao
        // unchanged and triggers no redraw.
        subscribeWhiteBoard("CART_CONFIRM_ORDER_RESULT") {

            viewModel.getConfirmInfo()?.let {
                isHaitao = it.isHaitao.isTrueString()

                hostCellManager?.notifyCellChanged()
            }
        }

    }

    fun showProtocolDialog() {
        launch {

            // On success with a missing or empty haitao_rules_url, nothing opens and no message
            // shows. On failure, the response message is toasted.
            UserCenterApi.instance.getDynamicConfig().let {

                if (it.isSuccess) {
                    val protocolUrl = it.result?.item?.url_list?.haitao_rules_url ?: ""

                    if (protocolUrl.isNotEmpty()) {
                        this@MKOHaiTaoDescAgent.startFragment("/dynamic/h5",
                            UrlParamUtil.toBundle(protocolUrl)
                        )
                    }
                } else {
                    ToastUtil.instance.show(it.msg)
                }
            }
        }

    }

    fun updateSelectedStatus() {
        // If whiteBoard is null, the value is not written.
        whiteBoard?.putBoolean("CART_CONFIRM_AGREE_HAITAO_PROTOCOL", hasAgree)
    }

    /**
     * The cell receives this agent, so it can reach the agent's state and methods.
     */
    override fun initCellInterface(): MKOHaiTaoDescCell {
        return MKOHaiTaoDescCell(context, this)
    }

}
