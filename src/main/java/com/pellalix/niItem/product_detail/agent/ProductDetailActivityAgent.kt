/*
 * Shows a store-wide promotion line on the product detail page and opens its rules page when
 * tapped. When the whiteboard key fires, it fetches the full-sale list, builds a coloured text
 * from it, hands that text to the cell and asks the cell manager to refresh. A click fetches the
 * dynamic config and opens the rules URL as an H5 page. The resume and stop hooks forward to the
 * cell's marquee methods.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.event.router.UrlRouter
import app.ext.NavHelper
import app.placeorder.colors.ColorUtil
import app.api.FullSaleApi
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.product_detail.cell.ProductDetailActivityCell
import com.pellalix.niitem.R
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.log.LogUtil
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch
import me.gujun.android.span.span

/**
 * Acts as the cell's click listener, so the cell reports taps back to onItemClick.
 */
class ProductDetailActivityAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    NBaseLightAgent<ProductDetailActivityCell>(fragment, bridge, pageContainer),
    ProductDetailActivityCell.OnItemClickListener2 {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each time this key is published, a new request is launched and the cell text is rebuilt.
        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            launch {
                FullSaleApi.getFullSaleList().apply {
                    if (isSuccess) {
                        // A null or empty list returns early, leaving the cell's current text
                        // unchanged.
                        if (result?.list.isNullOrEmpty()) return@launch

                        // 拼凑活动信息
                        var activityInfo = result?.list!!.reversed().joinToString(" | ") { data ->
                            val paramStr = data.param_string.trim()

                            // Entries are reversed and then joined with " | ". For example, a type
                            // "1" entry with param " 2 " and discount 10 becomes "满2件立减10元". Any
                            // other type yields "".
                            when (data.type) {
                                "1" -> "满$paramStr" + "件立减${data.discount}元"
                                "2" -> "第${paramStr}件${data.discount}折"
                                "3" -> "满$paramStr" + "元立减${data.discount}元"
                                "4" -> "满$paramStr" + "元${data.discount}折"
                                else -> ""
                            }
                        }
                        // Strips spaces and pipes from both ends, which removes the separators
                        // left by empty entries at the start or end.
                        activityInfo = activityInfo.trim(' ', '|')

                        // 展示活动信息
                        if (activityInfo.isNotEmpty()){
                            val name = "全场"
                            // The three parts are joined with no separator between them.
                            val textInfo = span {
                                span(name) {
                                    textColor = ColorUtil.getColor(R.color.color333333)
                                }

                                span(activityInfo) {
                                    textColor = ColorUtil.getColor(R.color.colorC82519)
                                }

                                span("可与品牌优惠券叠加使用，查看详情") {
                                    textColor = ColorUtil.getColor(R.color.color333333)
                                }
                            }
                            baseViewCell.activityInfo = textInfo
                            // The cell manager redraws only after it is notified.
                            hostCellManager?.notifyCellChanged()
                        }
                    }  else {
                        // On failure the error is only logged, and the cell keeps its old text.
                        LogUtil.logThrowable(error)
                    }
                }
            }
        }
    }

    override fun onItemClick() {
        LogUtil.logMessage("onItemClick: 满减活动点击")

        launch {
            UserCenterApi.getDynamicConfig().apply {
                if (isSuccess) {
                    // A missing URL falls back to "", which skips navigation.
                    val url = result?.item?.url_list?.manjian_rules_url ?: ""

                    if (url.isNotEmpty()) {
                        // The host fragment must be a CommonFragment, or this cast throws.
                        NavHelper.startFragment(
                            this@ProductDetailActivityAgent.fragment as CommonFragment,
                            "/dynamic/h5",
                            UrlRouter.toBundle(url)
                        )
                    }
                } else {
                    // On failure the API message is shown as a toast and the error is logged.
                    ToastUtil.show(msg)
                    LogUtil.logThrowable(error)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        baseViewCell.pauseMarqueeIfRunning()
    }

    override fun onStop() {
        super.onStop()
        baseViewCell.resetMarquee()
    }

    /**
     * Built from the host fragment's context, which must be attached.
     */
    override fun initCellInterface(): ProductDetailActivityCell = ProductDetailActivityCell(hostFragment.requireContext(), this)
}
