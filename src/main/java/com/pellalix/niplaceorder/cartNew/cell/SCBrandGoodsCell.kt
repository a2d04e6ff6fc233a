/*
 * Renders cart goods grouped by brand: each section is one entry of agent.goodsInCart and each row
 * is one goods in that group's goodsList. onCreateView inflates the row layout, gives it a nested
 * list with its own adapter, and stores that adapter under the root view's hash code. updateView
 * then binds the row, looks that adapter up again and hands it the group and goods. The row shows
 * a coupon header on row 0, a selection icon, a pre-sale tag, a full-reduction line and a
 * countdown. Selection and full-reduction clicks go to the listener, while coupon clicks and
 * countdowns go to the agent.
 */
package com.pellalix.niplaceorder.cartNew.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import common.base.core.ext.setVisible
import app.placeorder.colors.ColorUtil
import app.view.cell.NiViewCell
import com.dianping.agentsdk.framework.DividerInterface
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.feature.CellExposedInterface
import com.dianping.shield.feature.CellMoveStatusInterface
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.cartNew.adapter.SCBrandGoodsAdapter
import com.pellalix.niplaceorder.cartNew.agent.SCBrandGoodsAgent
import com.pellalix.niplaceorder.databinding.ScBrandGoodsCellNewBinding
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.Goods
import me.gujun.android.span.span

/**
 * 品牌下商品
 */
class SCBrandGoodsCell(context: Context, private val brandGoodsInf: BrandGoodsListener, private val agent: SCBrandGoodsAgent) : NiViewCell(context), CellMoveStatusInterface, CellExposedInterface {
    /** 暂存商品adapter */
    private val adapters: HashMap<Int, SCBrandGoodsAdapter> = HashMap()

    /**
     * Holds the isSelected value of the last row bound in each section, keyed by section index, so
     * a later row overwrites an earlier one.
     */
    val selectionStates = HashMap<Int, Boolean>()

    override fun dividerShowType(sectionPosition: Int): DividerInterface.ShowType {
        return DividerInterface.ShowType.MIDDLE
    }

    override fun getLayoutResId(): Int {
        return R.layout.sc_brand_goods_cell_new
    }

    /**
     * Exposure is tracked at pixel scope, with duration, stay time and maximum count all set to 1.
     */
    override fun getExposeScope(section: Int, row: Int): ExposeScope {
        return ExposeScope.PX
    }

    override fun exposeDuration(section: Int, row: Int): Long {
        return 1
    }

    override fun stayDuration(section: Int, row: Int): Long {
        return 1
    }

    override fun maxExposeCount(section: Int, row: Int): Int {
        return 1
    }

    override fun onAppear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
    }

    /**
     * Only a complete disappearance stops the section's countdown; every other scope just logs.
     */
    override fun onDisappear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
        LogUtil.log("onDisappear: [$scope, $direction, $section, $row]")
        if (ExposeScope.COMPLETE == scope) {
            agent.removeTimeCountDown(section)
        }
    }

    override fun onExposed(section: Int, row: Int, count: Int) {
        LogUtil.log("onExposed: [$section, $row, $count]")
    }

    override fun getSectionCount(): Int {
        return agent.goodsInCart.size
    }

    /**
     * A group whose goodsList is null counts as having zero rows.
     */
    override fun getRowCount(sectionPosition: Int): Int {
        return agent.goodsInCart[sectionPosition].goodsList?.size ?: 0
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = ScBrandGoodsCellNewBinding.inflate(LayoutInflater.from(context), parent, false)

        val adapter = SCBrandGoodsAdapter(agent)
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(binding.recyclerView.context)
            this.adapter = adapter
        }
        // Keying by the root view lets updateView find this adapter again when the same view is
        // recycled, because bind returns that same root.
        adapters[binding.root.hashCode()] = adapter

        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, row: Int, parent: ViewGroup?) {
        if (view == null) return
        val viewBinding = ScBrandGoodsCellNewBinding.bind(view)
        val goodsGroup = agent.goodsInCart[sectionPosition]
        // If goodsList is null, the method returns here and the view keeps its previous content.
        val goods = goodsGroup.goodsList?.get(row) ?: return
        // 倒计时
        val endTime = goods.preEndTime?.toLongOrNull() ?: 0L
        // preEndTime is compared in seconds, and a null or non-numeric value becomes 0, so no
        // countdown runs. For example, a preEndTime of 5000 with the current time at 4000 seconds
        // gives true.
        val isTimeCoundDown = endTime > System.currentTimeMillis() / 1000
        // 显示couponView
        if (row == 0) {
            // The header is hidden only when the group has no coupons and is not a multi-activity
            // group ("1").
            if (goodsGroup.coupons.isNullOrEmpty() && goodsGroup.mutiActivity != "1") {
                viewBinding.groupCoupon.setVisible(isVisible = false)
            } else {
                // 显示coupon
                viewBinding.groupCoupon.setVisible(true)
                // 优惠券类型
                viewBinding.tvCouponTypeName.text = goodsGroup.couponTypeName ?: ""
                // 优惠券内容
                viewBinding.tvCouponDesc.text = goodsGroup.couponDesc
                // 有可领的券且尚未领取时显示"领券 >"，否则"凑单 >"
                viewBinding.btnGetCoupon.text = if (!goodsGroup.coupons.isNullOrEmpty() && goodsGroup.myCoupons.isNullOrEmpty()) {
                    "领券 >"
                } else {
                    "凑单 >"
                }
                // 领券弹窗或去凑单
                viewBinding.btnGetCoupon.setOnClickListener {
                    // This is the same test that picks the button label, so "领券" always opens the
                    // coupon dialog. "凑单" gathers multi-activity groups and opens brand detail for
                    // the others, using the first activity id, or "" when there is none.
                    if (!goodsGroup.coupons.isNullOrEmpty() && goodsGroup.myCoupons.isNullOrEmpty()) {
                        agent.showCouponListDialog(goods)
                    } else {
                        if (goodsGroup.mutiActivity == "1") {
                            agent.gatherBrand(goodsGroup.activityIds, goodsGroup.couponDesc ?: "")
                        } else {
                            val activityId = goodsGroup.activityIds?.firstOrNull() ?: ""
                            agent.goBrandDetail(activityId)
                        }
                    }
                }
            }
        } else {
            viewBinding.groupCoupon.setVisible(false)
        }

        // 选中
        updateSelectIcon(viewBinding, goods.isSelected, !isTimeCoundDown || agent.isManageStatus)
        selectionStates[sectionPosition] = goods.isSelected

        viewBinding.ivSelect.setOnClickListener {
            brandGoodsInf.onBrandSelectClick(sectionPosition, row, goods)
        }
        // 品牌name
        viewBinding.tvBrandName.text = goods.brandName

        // 预热
        viewBinding.tvBrandType.setVisible(isTimeCoundDown)

        // 满减
        val groupMj = goods.campaign
        // A null campaign or a blank campaign name hides the whole full-reduction line.
        if (groupMj != null) {
            if (groupMj.name.isNullOrEmpty()) {
                viewBinding.groupMj.visibility = View.GONE
            } else {
                viewBinding.groupMj.visibility = View.VISIBLE
                val span = span {
                    span(groupMj.name!!) {
                        textColor = ColorUtil.getColor(R.color.colorC82519)
                    }
                    span("  ")
                    span("全场通用") {
                        textColor = ColorUtil.getColor(R.color.color333333)
                    }
                }
                span.a()
                viewBinding.tvMj.text = span
            }
        } else {
            viewBinding.groupMj.visibility = View.GONE
        }

        viewBinding.mjClickView.setOnClickListener {
            brandGoodsInf.onMJClick(sectionPosition, row)
        }

        // A view with no stored adapter skips the nested list update.
        if (adapters[viewBinding.root.hashCode()] != null) {
            adapters[viewBinding.root.hashCode()]?.let { adapter ->
                adapter.goodsGroup = goodsGroup
                adapter.goods = goods
                // Left-swipe on the nested items is turned off in manage status.
                adapter.canLeftSwipe = !agent.isManageStatus
                adapter.setList(goods.skuList)
            }
        }

        // The countdown is restarted on every bind, keyed by section, and onDisappear removes it.
        agent.onStartConDown(sectionPosition, viewBinding.countDownView, goods.preEndTime, goods.endTime)
    }

    /**
     * A disabled icon is drawn unselected even when select is true.
     */
    fun updateSelectIcon(viewBinding: ScBrandGoodsCellNewBinding, select: Boolean, enable: Boolean) {
        viewBinding.ivSelect.isEnabled = enable
        when {
            !enable -> viewBinding.ivSelect.setImageResource(R.drawable.icon_select_nor_pre)
            select -> viewBinding.ivSelect.setImageResource(R.drawable.icon_select_sel)
            else -> viewBinding.ivSelect.setImageResource(R.drawable.icon_select_nor)
        }
    }

    interface BrandGoodsListener {
        fun onBrandSelectClick(sectionPosition: Int, row: Int, goods: Goods)
        fun onMJClick(sectionPosition: Int, row: Int)
    }
}
