/*
 * Binds the order-confirmation rows, with one section per entry of
 * agent.confirmGoodsInfoResult.goodList and one row per group in that entry's groupList.
 * onCreateView inflates the row and gives it a nested MakeSureBrandAdapter. updateView then fills
 * in the brand, SKU list, delivery info, freight-insurance toggle, remark editor, coupon footer
 * and marketing banner. State outside the view lives on the agent: markMap holds remarks by
 * activityId, and viewModel tracks insurance selection. Rows are recycled, so every branch resets
 * visibility, listeners and drawables.
 */
package app.makesure.brand

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.util.load
import app.common.util.setVisible
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.setDrawableNull
import app.placeorder.colors.setDrawableRight
import app.popup.share.BottomContentHelper
import app.util2.isOneToThree
import app.util2.toMarking
import app.view.cell.NiViewCell
import com.dianping.agentsdk.framework.DividerInterface
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.CellMakeSureBrandV2Binding
import com.pellalix.niplaceorder.makeSureV2.adapter.MakeSureBrandAdapter
import com.pellalix.niplaceorder.makeSureV2.agent.MakeSureBrandAgent
import com.pellalix.popup.model.PopupBottomDescListModel
import com.pellalix.viewmodel.business.log.LogUtil
import java.util.WeakHashMap

/**
 * Reads all data from the agent and sends clicks back to it; the cell itself keeps only the rule
 * template and the watcher map.
 */
class BrandSectionAdapter(context: Context,val agent: MakeSureBrandAgent) : NiViewCell(context) {

    /**
     * Format template with one %s placeholder, filled with the group's refundDeliverFee when the
     * fee description is tapped.
     */
    private val ruleText = "1、返还金额标准\n运费返还金额为每笔订单%s元。\n\n2、运费宝返还次数\n若同一个订单发生多次退货退款，只返还一次费；\n若多个订单使用同一个包裹寄回的，只返还一次运费.\n\n3、运费返还时间\n买家申请售后并填写正确的寄回商品的物流单号后，运费将在商家确认收货后立即打款至您的微信零钱；\n\n4、运费宝生效时间\n运费宝将在商家发货后立即生效，若在商家发货前申请退款，运费宝购买金额将一并原路返还"

    // The remark watcher currently attached to each remark view, so a rebind can detach it.
    private val markWatchers = WeakHashMap<View, TextWatcher>()

    override fun dividerOffset(sectionPosition: Int, rowPosition: Int): Int = DensityUtil.dpToPx(10)

    override fun dividerShowType(sectionPosition: Int): DividerInterface.ShowType {
        return DividerInterface.ShowType.MIDDLE
    }

    override fun getRowCount(sectionPosition: Int): Int {
        // Row count is the size of that section's groupList, or 0 when the result, list or group
        // list is null or empty; for example, three groups give rows 0 to 2.
        return if (agent.confirmGoodsInfoResult?.goodList?.get(sectionPosition)?.groupList.orEmpty().isNotEmpty()) agent.confirmGoodsInfoResult!!.goodList!!.get(sectionPosition).groupList?.size ?: 0 else 0
    }

    override fun getSectionCount(): Int {
        // Zero sections while confirmGoodsInfoResult or its goodList is null.
        return agent.confirmGoodsInfoResult?.goodList.orEmpty().size
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        // Each inflated view gets its own nested adapter once here; updateView only replaces that
        // adapter's list.
        val viewBinding = CellMakeSureBrandV2Binding.inflate(LayoutInflater.from(context), parent, false)
        // 商品列表
        viewBinding.rvList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = MakeSureBrandAdapter(agent.isSeckill)
        }
        return viewBinding.root
    }

    override fun updateView(
        view: View?,
        sectionPosition: Int,
        rowPosition: Int,
        parent: ViewGroup?
    ) {
        view ?: return
        // True only for the section's last group, so with three groups only rowPosition 2 can show
        // the coupon footer.
        val lastSection = rowPosition == getRowCount(sectionPosition) - 1
        val viewBinding = CellMakeSureBrandV2Binding.bind(view)
        val goodsList = agent.confirmGoodsInfoResult?.goodList.orEmpty()
        if (goodsList.isEmpty()) return
        val goodsInfo = goodsList[sectionPosition]
        // The non-null assertion relies on getRowCount, which gives a non-zero count only when
        // this groupList is non-empty.
        val group = goodsInfo.groupList!![rowPosition]
        val groupCoupon = goodsInfo.groupCoupon
        val couponGroupId = goodsInfo.couponGroupId
        //品牌logo
        viewBinding.ivBrandLogo.load(group.logoUrl, radius = DensityUtil.dpToPxF(8))
        viewBinding.tvBrandName.text = group.brandName
        if (viewBinding.rvList.adapter is MakeSureBrandAdapter) {
            (viewBinding.rvList.adapter as MakeSureBrandAdapter).setList(group.skuList?.toMutableList() ?: mutableListOf())
        }
        //运费处理
        viewBinding.tvCourierValue.text = group.deliverPrice.toString()
        val deliverInstructions = group.deliverInstructions
        // Both views are hidden together so a recycled row does not keep old instructions.
        if (deliverInstructions.isNullOrEmpty()){
            viewBinding.tvDispatchTitle.setVisible(false)
            viewBinding.tvDispatchInfo.setVisible(false)
        }else {
            viewBinding.tvDispatchTitle.setVisible(true)
            viewBinding.tvDispatchInfo.setVisible(true)
            viewBinding.tvDispatchInfo.text = deliverInstructions
            viewBinding.tvDispatchInfo.setOnClickListener {
                agent.startDeliverDialog(arrayListOf(PopupBottomDescListModel("快递到家", group.deliverInstructions!!)))
            }
        }
        viewBinding.tvTransFeeDesc.text = "退货可返还${group.refundDeliverFee}元"
        viewBinding.tvTransFeeDesc.setOnClickListener {
            BottomContentHelper(context).show("运费宝规则说明", String.format(ruleText,group.refundDeliverFee))
        }
        val freightInsuranceBrand = group.freightInsuranceBrand
        // Only "1" makes the fee a selectable toggle; any other value, including a null
        // freightInsuranceBrand, shows the remark text with no icon and no click.
        if (freightInsuranceBrand?.isBuyFreightInsurance == "1") {
            viewBinding.tvTransFeeValue.text = "¥${group.freightInsuranceFee}"
            // The icon is read from viewModel rather than the view, so a rebind restores the
            // selection.
            viewBinding.tvTransFeeValue.setDrawableRight(if (agent.viewModel.isInsuranceSelected(group)) R.drawable.icon_select_sel else R.drawable.icon_select_nor)
            viewBinding.tvTransFeeValue.setOnClickListener {
                agent.toggleTransStatus(group)
                // After the agent toggles, the icon is read from viewModel again to reflect the
                // new state.
                viewBinding.tvTransFeeValue.setDrawableRight(if (agent.viewModel.isInsuranceSelected(group)) R.drawable.icon_select_sel else R.drawable.icon_select_nor)
            }
        } else {
            viewBinding.tvTransFeeValue.text = freightInsuranceBrand?.isBuyFreightInsuranceRemark
            viewBinding.tvTransFeeValue.setDrawableRight(android.R.color.transparent)
            viewBinding.tvTransFeeValue.setOnClickListener(null)
        }
        // 订单备注
        markWatchers.remove(viewBinding.tvOrderDescValue)?.let { viewBinding.tvOrderDescValue.removeTextChangedListener(it) }
        val markWatcher = object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                // A null activityId is stored under "", so all groups without an id share one
                // remark.
                agent.updateMarkText(group.activityId ?: "", s.toString())
            }
        }
        viewBinding.tvOrderDescValue.addTextChangedListener(markWatcher)
        markWatchers[viewBinding.tvOrderDescValue] = markWatcher
        // 订单备注 赋值
        if (agent.markMap[group.activityId ?: ""].isNullOrEmpty()) {
            viewBinding.tvOrderDescValue.setText("")
        } else {
            viewBinding.tvOrderDescValue.setText(agent.markMap[group.activityId ?: ""])
            // Moves the cursor to the end of the restored remark.
            viewBinding.tvOrderDescValue.setSelection(agent.markMap[group.activityId ?: ""]!!.length)
        }
        LogUtil.instance.logMessage("updateView: [marketingTag -> ${group.marketingTag.orEmpty()}]")
        // 本场优惠
        val discountDesc = goodsInfo.discountDesc
        // The footer appears only on the section's last row, and only when discountDesc is
        // non-empty; that row loses its padding, while other rows get 15dp of bottom padding.
        if (lastSection && !discountDesc.isNullOrEmpty()) {
            viewBinding.root.setPadding(0, 0, 0, 0)
            // A couponGroupActivitys value of "1" selects the first label, and any other value
            // selects the second.
            viewBinding.tvCoupon.text = if (goodsInfo.couponGroupActivitys == "1") "跨场优惠" else "本场优惠"
            viewBinding.tvCoupon.visibility = View.VISIBLE
            viewBinding.btnCoupon.visibility = View.VISIBLE
            viewBinding.vLine.visibility = View.VISIBLE
            // With no coupons the button shows the description but has no arrow and does nothing
            // on click.
            if (groupCoupon.isNullOrEmpty()) {
                viewBinding.btnCoupon.setOnClickListener(null)
                viewBinding.btnCoupon.setDrawableNull()
            } else {
                viewBinding.btnCoupon.setOnClickListener {
                    // A null couponGroupId is passed as "".
                    agent.showCouponDialog(couponGroupId ?: "", groupCoupon)
                }
                viewBinding.btnCoupon.setDrawableRight(R.drawable.arrow)
            }
            viewBinding.btnCoupon.text = discountDesc ?: ""
        } else {
            viewBinding.btnCoupon.visibility = View.GONE
            viewBinding.tvCoupon.visibility = View.GONE
            viewBinding.vLine.visibility = View.GONE
            viewBinding.root.setPadding(0, 0, 0, DensityUtil.dpToPx(15))
        }
        // 营销
        val flagInfo = group.festivalFlag
        // The banner is shown only when the flag passes isOneToThree; toMarking turns the flag and
        // format into the tag, content and color values used below.
        if (flagInfo?.flag.isOneToThree()) {
            val markingShowComponentBundle =
                flagInfo?.flag.toMarking(flagInfo?.format)
            viewBinding.warningView.apply {
                setTag(markingShowComponentBundle.iconText.orEmpty())
                setTagTextColor(ColorUtil.parseColor(markingShowComponentBundle.iconTextColor))
                setTagBackgroundColor(
                    ColorUtil.parseColor(markingShowComponentBundle.iconBgColor))
                setContent(markingShowComponentBundle.content.orEmpty())
                setContentTextColor(
                    ColorUtil.parseColor(markingShowComponentBundle.contentColor))
                setBgColor(
                    ColorUtil.parseColor(
                        markingShowComponentBundle.bgColor
                    ))
                visibility = View.VISIBLE
            }
        } else {
            // Hidden in every other case so a recycled row does not keep an earlier banner.
            viewBinding.warningView.visibility = View.GONE
        }
    }
}
