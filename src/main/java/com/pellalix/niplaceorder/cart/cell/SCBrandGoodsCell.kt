/*
 * Renders each brand group in the shopping cart as one section, with one row per entry in the
 * agent's goodsInCart list. onCreateView inflates the layout and gives it its own SKU adapter,
 * which is stored under the root view's hash code so that updateView and the select listener can
 * find it again. updateView binds the brand's select icon, festival warning, coupon button,
 * discount banner and countdown, then passes the SKUs to that adapter. Selection is kept on the
 * Goods objects and mirrored in selectionStates by section, and clicks are forwarded to the
 * listener or the agent.
 */
package com.pellalix.niplaceorder.cart.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.util.isTrueString
import app.common.util.setVisible
import app.placeorder.colors.ColorUtil
import app.util2.isOneToThree
import app.util2.toMarking
import app.view.cell.NiViewCell
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.feature.CellExposedInterface
import com.dianping.shield.feature.CellMoveStatusInterface
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.cart.adapter.SCBrandGoodsAdapter
import com.pellalix.niplaceorder.cart.agent.SCBrandGoodsAgent
import com.pellalix.niplaceorder.databinding.ScBrandGoodsCellBinding
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.Goods
import me.gujun.android.span.span

class SCBrandGoodsCell(context: Context, private val brandGoodsInf: BrandGoodsListener, private val agent: SCBrandGoodsAgent) : NiViewCell(context), CellMoveStatusInterface, CellExposedInterface {
    /**
     * Keyed by the identity hash of a cell's root view, so a recycled view keeps using the adapter
     * created with it.
     */
    private val adapters = hashMapOf<Int, SCBrandGoodsAdapter>()
    /**
     * Mirrors goods.isSelected for each section index and is written on every bind and every
     * select click.
     */
    val selectionStates = hashMapOf<Int, Boolean>()

    interface BrandGoodsListener {
        fun onBrandSelectClick(section: Int, row: Int, goods: Goods)

        fun onMJClick(section: Int, row: Int)
    }

    override fun getExposeScope(section: Int, row: Int): ExposeScope {
        return ExposeScope.PX
    }

    override fun getSectionCount(): Int {
        // Each section index is also used to index goodsInCart in updateView.
        return agent.goodsInCart.size
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = ScBrandGoodsCellBinding.inflate(LayoutInflater.from(context), parent, false)
        val adapter = SCBrandGoodsAdapter(agent)
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.adapter = adapter
        // updateView and SelectClickListener look the adapter up under this same key, so the key
        // must come from the same root view.
        adapters[binding.root.hashCode()] = adapter
        return binding.root
    }


    override fun getLayoutResId(): Int {
        return R.layout.sc_brand_goods_cell
    }

    override fun onDisappear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
        LogUtil.instance.logMessage("onDisappear: [$scope, $direction, $section, $row]")
        if (scope != null) {
            when (scope) {
                // Only a complete disappearance stops the section's countdown, and updateView
                // starts it again when the section is bound.
                ExposeScope.COMPLETE -> agent.removeTimeCountDown(section)
                else -> {}
            }
        }
    }

    override fun onExposed(section: Int, row: Int, count: Int) {
        LogUtil.instance.logMessage("onExposed: [$section, $row, $count]")
    }

    override fun updateView(view: View?, section: Int, row: Int, parent: ViewGroup?) {
        if (view == null) {
            return
        }
        val binding = ScBrandGoodsCellBinding.bind(view)
        val goods = agent.goodsInCart[section]
        // start time is in seconds; goods not yet started can only be selected in manager status
        val notStarted = goods.startTime?.toLong() ?: 0L > System.currentTimeMillis() / 1000
        // The icon is enabled when the brand has started or the cart is in manager status. For
        // example, a future startTime outside manager status gives a disabled icon drawn with
        // icon_select_nor_pre.
        updateSelectIcon(binding, goods.isSelected, !notStarted || !agent.isNotManagerStatus())
        selectionStates[section] = goods.isSelected
        binding.ivSelect.setOnClickListener(SelectClickListener(binding, goods, this, section, binding, row))
        val festivalFlag = goods.festivalFlag
        // The banner appears only when the flag passes isOneToThree, and every other value hides
        // it.
        if (festivalFlag?.flag.isOneToThree()) {
            val marking = festivalFlag?.flag.toMarking(festivalFlag?.format)
            binding.warningView.setTag(marking.iconText ?: "")
            binding.warningView.setTagTextColor(ColorUtil.parseColor(marking.iconTextColor))
            binding.warningView.setTagBackgroundColor(ColorUtil.parseColor(marking.iconBgColor))
            binding.warningView.setContent(marking.content ?: "")
            binding.warningView.setContentTextColor(ColorUtil.parseColor(marking.contentColor))
            binding.warningView.setBgColor(ColorUtil.parseColor(marking.bgColor))
            binding.warningView.visibility = View.VISIBLE
        } else {
            binding.warningView.visibility = View.GONE
        }
        binding.btnGetCoupon.setVisible(goods.hasCoupon.isTrueString())
        binding.btnGetCoupon.setOnClickListener(CouponClickListener(goods, this, section, binding, row))
        binding.tvBrandName.text = goods.brandName
        // The brand type label is shown only for brands whose start time is still in the future.
        binding.tvBrandType.setVisible(notStarted)
        val campaign = goods.campaign
        if (campaign != null) {
            // The discount row needs a non-empty campaign name, because the name is
            // force-unwrapped in the span below.
            if (campaign.name.isNullOrEmpty()) {
                binding.groupMj.visibility = View.GONE
            } else {
                binding.groupMj.visibility = View.VISIBLE
                val span = span {
                    span(campaign.name!!) {
                        textColor = ColorUtil.getColor(R.color.colorC82519)
                    }
                    span("  ")
                    span("全场通用") {
                        textColor = ColorUtil.getColor(R.color.color333333)
                    }
                }
                span.build()
                binding.tvMj.text = span
            }
        } else {
            binding.groupMj.visibility = View.GONE
        }
        binding.mjClickView.setOnClickListener {
            brandGoodsInf.onMJClick(section, row)
        }
        // SKU rows are filled only when an adapter is registered for this root view. Left swipe
        // follows isNotManagerStatus.
        adapters[binding.root.hashCode()]?.apply {
            this.goods = goods
            setCanLeftSwipe(agent.isNotManagerStatus())
            setList(goods.skuList)
        }
        // Called on every bind with the section's start and end times and this view's countdown
        // widget.
        agent.onStartConDown(section, binding.countDownView, goods.startTime, goods.endTime)
    }


    /**
     * Chooses between three icons: a disabled icon whenever clicks are off, otherwise the selected
     * or unselected icon.
     */
    fun updateSelectIcon(binding: ScBrandGoodsCellBinding, isSelect: Boolean, isClick: Boolean) {
        binding.ivSelect.isEnabled = isClick
        if (!isClick) {
            binding.ivSelect.setImageResource(R.drawable.icon_select_nor_pre)
        } else {
            if (isSelect) {
                binding.ivSelect.setImageResource(R.drawable.icon_select_sel)
            } else {
                binding.ivSelect.setImageResource(R.drawable.icon_select_nor)
            }
        }
    }


    /**
     * Toggles a whole brand, then pushes the new state down to its SKUs and up to the listener.
     * The binding is passed twice, once for the icon and once as the key for the adapter lookup.
     */
    class SelectClickListener(val binding: ScBrandGoodsCellBinding, private val goods: Goods, private val cell: SCBrandGoodsCell, private val section: Int, private val itemBinding: ScBrandGoodsCellBinding, private val row: Int) : View.OnClickListener {

        override fun onClick(view: View?) {
            goods.isSelected = !goods.isSelected
            cell.selectionStates[section] = goods.isSelected
            // Only the selected and unselected icons are set here, because a click can only arrive
            // while the icon is enabled.
            binding.ivSelect.setImageResource(if (cell.selectionStates[section] == true) R.drawable.icon_select_sel else R.drawable.icon_select_nor)
            // Each SKU is set to the brand's new state, and the list is redrawn, only when this
            // view's adapter is found.
            cell.adapters[itemBinding.root.hashCode()]?.let { adapter ->
                goods.skuList?.let {
                    if (!it.isNullOrEmpty()) {
                        for (goodsSku in it) {
                            goodsSku.isSelected = goods.isSelected
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
            // The listener is called after the local state and the icons have been updated.
            cell.brandGoodsInf.onBrandSelectClick(section, row, goods)
        }

    }

    /**
     * Only goods and cell are kept. The other constructor arguments are not stored.
     */
    class CouponClickListener(private val goods: Goods, private val cell: SCBrandGoodsCell, section: Int, itemBinding: ScBrandGoodsCellBinding, row: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            cell.agent.showCouponListDialog(goods)
        }
    }

    override fun exposeDuration(section: Int, row: Int): Long {
        // This method and the exposure and stay settings below each return a fixed 1 for every
        // section and row.
        return 1
    }

    override fun maxExposeCount(section: Int, row: Int): Int {
        return 1
    }

    override fun onAppear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {

    }

    override fun stayDuration(section: Int, row: Int): Long {
        return 1
    }
}
