/*
 * Shows a bottom-floating status bar on the product page when the product posted on the whiteboard
 * under KEY_PRODUCT_DETAIL is sold out or its activity has ended. The layout is inflated hidden in
 * onCreate, then attached to the page container as a float view. Each posted ProductDetailModel
 * resets the bar and picks one of three messages: a region sold-out notice with a link to switch
 * region, a plain sold-out notice, or an ended notice. Every branch that shows the bar also asks
 * the host cell manager to refresh.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellProductDetailStatusBinding
import com.pellalix.viewmodel.business.bean.DispatchAddressBean
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.evdalin.common.shield.agent.CommonLightAgent
import app.common.util.isTrueString
import app.common.util.setVisible
import app.ext.startFragment
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.session.UserSessionManager
import me.gujun.android.span.span
import app.util2.isAfterNow

/**
 *
 * Description: 商品详情状态的展示
 *
 *
 */
class ProductDetailStatusAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?):
    CommonLightAgent(fragment, bridge, pageContainer){

    /**
     * Assigned in onCreate before the subscription is registered, so the whiteboard callback can
     * always use it.
     */
    lateinit var binding: CellProductDetailStatusBinding

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = CellProductDetailStatusBinding.inflate(LayoutInflater.from(context))
        binding.root.setVisible(false)
        // The subscription is only registered when a whiteboard exists; the inner it is the posted
        // value, not the whiteboard.
        whiteBoard?.let {
            subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
                if(it is ProductDetailModel){
                    if(it.isSelKill()){
                        // A seckill that has not started yet returns before the reset below, so
                        // the bar keeps whatever state it had.
                        if(it.seckill?.startTime.isAfterNow()){
                            return@subscribeWhiteBoard
                        }
                    }
                    // The bar shows only while a branch below applies to this load.
                    binding.root.setVisible(false)
                    // Clears a click target left by an earlier region sold-out load, so a later
                    // plain message cannot be clicked.
                    binding.root.setOnClickListener(null)
                    if(it.saleStatus == "1"){
                        if(it.isWph.isTrueString()){
                            // A null or non-numeric stock count becomes 0 and is treated as none
                            // left.
                            val wphNum = it.totalSurplusNum?.toIntOrNull()?:0
                            if(wphNum<=0){
                                val addressBean: DispatchAddressBean? = UserSessionManager.getDispatchAddress()
                                // With an address of province A and city B this gives "A-B"; with
                                // no stored address the text has an empty region.
                                val cityStr = if((addressBean != null)) "${addressBean.province}-${addressBean.city}" else ""
                                binding.tvStatus.text = span {
                                    span("当前地区 ${cityStr}  该商品已售罄   ") {
                                        textColor = ColorUtil.getColor(R.color.white)
                                    }
                                    span("切换地区 >>") {
                                        textColor = ColorUtil.getColor(R.color.colorFF9800)
                                    }
                                }
                                binding.root.setVisible(true)
                                binding.root.setOnClickListener{
                                    this.startFragment("/item/detail/wph_list", Bundle())
                                }
                                hostCellManager?.notifyCellChanged()
                                // Returning here stops the generic sold-out text below from
                                // overwriting the region message.
                                return@subscribeWhiteBoard
                            }
                        }
                        LogUtil.logMessage("onCreate: 商品已售罄")
                        binding.tvStatus.text = "商品已售罄"
                        binding.root.setVisible(true)
                        hostCellManager?.notifyCellChanged()
                    } else {
                        // endTime is compared in seconds. A missing or unparseable endTime becomes
                        // 0, which is always in the past, so the ended notice is shown.
                        if ((it.endTime?.toLongOrNull() ?: 0L) < System.currentTimeMillis() / 1000) {
                            binding.tvStatus.text = "活动已结束"
                            binding.root.setVisible(true)
                            hostCellManager?.notifyCellChanged()
                        }
                    }
                }
            }
        }
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so the bar spans the page and
        // is pinned 49dp above the bottom.
        commonPageContainer?.addFloatView(binding.root, FrameLayout.LayoutParams(-1,-2).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = DensityUtil.dpToPx(49)
        })
    }

}
