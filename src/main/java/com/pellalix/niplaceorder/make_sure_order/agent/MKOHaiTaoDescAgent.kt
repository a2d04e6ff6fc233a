/*
 * Drives one order page cell: a whiteboard subscription copies isHaitao from each
 * ConfirmGoodsInfoResponse and redraws the cell, showProtocolDialog fetches dynamic config to open
 * a rules page, and updateSelectedStatus writes hasAgree back to the whiteboard. Changes to
 * hasAgree reach the whiteboard only when updateSelectedStatus runs.
 */
package com.pellalix.niplaceorder.make_sure_order.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.common.util.isTrueString
import app.event.router.UrlRouter
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niplaceorder.make_sure_order.cell.MKOHaiTaoDescCell
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.ConfirmGoodsInfoResponse
import com.pellalix.viewmodel.business.model.DynamicConfigModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import app.ext.startFragment
import kotlinx.coroutines.launch

class MKOHaiTaoDescAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) :
    NBaseLightAgent<MKOHaiTaoDescCell>(fragment, bridge, pageContainer) {

    /**
     * 是否是海淘
     */
    var isHaitao = false

    /**
     * 是否同意海淘协议
     */
    var hasAgree = false

    override fun initCellInterface(): MKOHaiTaoDescCell {
        return MKOHaiTaoDescCell(context, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Values of any other type published under this key are ignored, so isHaitao keeps its
        // last value.
        subscribeWhiteBoard("CART_CONFIRM_ORDER_RESULT") {
            if (it is ConfirmGoodsInfoResponse) {
                isHaitao = it.isHaitao.isTrueString()
                hostCellManager?.notifyCellChanged()
            }
        }
    }

    fun showProtocolDialog(){
        launch {
                 val res = UserCenterApi.instance.getDynamicConfig()
                if (res.isSuccess) {
                    val data: DynamicConfigModel? = res.result
                    // A missing link anywhere in the config chain gives an empty string, which
                    // skips navigation with no toast; only a failed request shows a message.
                    val url = data?.item?.url_list?.haitao_rules_url.orEmpty()
                    if (url.isNotEmpty()){
                        this@MKOHaiTaoDescAgent.startFragment("/dynamic/h5",
                            UrlRouter.toBundle(url)
                        )
                    }
                } else {
                    ToastUtil.instance.show(res.msg)
                }
        }
    }

    fun updateSelectedStatus(){
        // Publishes the flag as it stands, so set hasAgree before calling.
        whiteBoard?.putBoolean("CART_CONFIRM_AGREE_HAITAO_PROTOCOL", hasAgree)
    }


}
