/*
 * Renders the order-confirmation block for each brand group: sections come from the agent's goods
 * list and rows from each section's group list, so each row is one brand group. onCreateView
 * builds a row with a vertical SKU list, and updateView fills it from the agent's current data:
 * logo, name, SKUs, delivery fee and instructions, freight insurance, buyer note, coupon summary
 * and festival banner. State the user changes is read from and written back through the agent's
 * maps (selectedTransItemMap, markMap, groupSelectInstanceIdMap), so a recycled row shows the
 * right values when it is bound again.
 */
package com.pellalix.niplaceorder.make_sure_order.cell

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.util2.isOneToThree
import app.util2.toMarking
import app.popup.share.BottomContentHelper
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.toColor
import app.placeorder.colors.setDrawableRight
import app.common.util.load
import app.common.util.setVisible
import app.view.cell.NiViewCell
import com.dianping.agentsdk.framework.DividerInterface
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.CellMakeSureBrandBinding
import com.pellalix.niplaceorder.make_sure_order.adapter.MakeSureBrandAdapter
import com.pellalix.niplaceorder.make_sure_order.agent.MakeSureBrandAgent
import com.pellalix.popup.bottom_sheet.BottomDescListDialog
import com.pellalix.popup.model.PopupBottomDescListModel
import com.pellalix.viewmodel.business.model.GroupCoupon
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import me.gujun.android.span.span

/**
 * The agent is kept for the cell's whole life, and every bind reads agent.confirmGoodsInfoResult
 * again, so the agent must update that result before the cell is refreshed.
 */
class MakeSureBrandCell(context: Context, val agent: MakeSureBrandAgent) :
    NiViewCell(context) {

    // Format string; %s is the refund amount per order.
    private val ruleText =
        "1、返还金额标准\n运费返还金额为每笔订单%s元。\n\n2、运费宝返还次数\n若同一个订单发生多次退货退款，只返还一次费；\n若多个订单使用同一个包裹寄回的，只返还一次运费.\n\n3、运费返还时间\n买家申请售后并填写正确的寄回商品的物流单号后，运费将在商家确认收货后立即打款至您的微信零钱；\n\n4、运费宝生效时间\n运费宝将在商家发货后立即生效，若在商家发货前申请退款，运费宝购买金额将一并原路返还"

    override fun getSectionCount(): Int {
        // A null result or a null goods list gives 0 sections, so nothing is drawn before data
        // arrives.
        return agent.confirmGoodsInfoResult?.goodList?.size ?: 0
    }

    override fun getRowCount(sectionPosition: Int): Int {
        // A null or empty groupList gives 0 rows for that section; otherwise the list size is
        // used, e.g. 3 groups give rows 0 to 2 for updateView.
        return if (agent.confirmGoodsInfoResult?.goodList?.get(sectionPosition)?.groupList.isNullOrEmpty()) {
            0
        } else {
            agent.confirmGoodsInfoResult!!.goodList!![sectionPosition].groupList?.size ?: 0
        }
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding =
            CellMakeSureBrandBinding.inflate(LayoutInflater.from(context), parent, false).apply {
                rvList.run {
                    layoutManager = LinearLayoutManager(context)
                    // The seckill flag is read only when the view is created, so the adapter keeps
                    // the mode that was in effect at that moment.
                    adapter = MakeSureBrandAdapter(agent.isSecKill())
                    // Transparent 18 dp dividers act only as spacing between SKU items.
                    addItemDecoration(
                        HorizontalDividerItemDecoration.Builder(context)
                            .size(DensityUtil.dpToPx(18))
                            .colorResId(android.R.color.transparent)
                            .build()
                    )
                }
            }
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) {
            return
        }
        // The binding is not cached; bind() wraps the recycled view again on each update.
        val binding = CellMakeSureBrandBinding.bind(view)
        agent.confirmGoodsInfoResult?.goodList?.let {
            if (it.isNotEmpty()) {
                // sectionPosition and rowPosition come from the counts above, so they index the
                // same goodList and groupList.
                val brandInfo = it[sectionPosition].groupList!![rowPosition]
                val couponList: List<GroupCoupon>? =
                    if (agent.isSecKill()) emptyList() else it[sectionPosition].groupCoupon
                val couponGroupId = it[sectionPosition].couponGroupId

                binding.ivBrandLogo.load(brandInfo.logoUrl, radius = DensityUtil.dpToPxF(8))
                binding.tvBrandName.text = brandInfo.brandName
                // skuList is copied into a new mutable list for the adapter; a null list clears
                // the adapter.
                binding.rvList.run {
                    (adapter as? MakeSureBrandAdapter)
                        ?.setList(brandInfo.skuList?.toMutableList() ?: mutableListOf())
                }
                binding.tvCourierValue.text = brandInfo.deliverPrice.toString()
                // Null and empty instructions both hide the dispatch title and text.
                if (brandInfo.deliverInstructions.isNullOrEmpty()) {
                    binding.tvDispatchTitle.setVisible(false)
                    binding.tvDispatchInfo.setVisible(false)
                } else {
                    binding.tvDispatchTitle.setVisible(true)
                    binding.tvDispatchInfo.setVisible(true)
                    binding.tvDispatchInfo.setOnClickListener {
                        val items = arrayListOf(
                            PopupBottomDescListModel(
                                "快递到家",
                                brandInfo.deliverInstructions!!
                            )
                        )
                        agent.startDeliverDialog(items)
                    }
                    binding.tvDispatchInfo.text = brandInfo.deliverInstructions!!

                    // Replaces the click listener set above.
                    binding.tvDispatchInfo.setOnClickListener {
                        val items = arrayListOf(
                            PopupBottomDescListModel(
                                "快递到家",
                                brandInfo.deliverInstructions ?: ""
                            )
                        )
                        // Opens a bottom sheet that lists the delivery instructions as a single
                        // item.
                        BottomDescListDialog(context).apply {
                            setTitle("基础保障")
                            addItems(items)
                            setButtonText("完成")
                        }.show()
                    }
                }

                // The insurance block shows only when the fee parses to a positive number. Null,
                // "0" or non-numeric text (toFloatOrNull gives null, then 0) hide it and add 15 dp
                // of bottom padding instead. For example, "2.5" shows the block with no padding.
                if ((brandInfo.freightInsuranceFee?.toFloatOrNull() ?: 0F) <= 0F) {
                    binding.tvTransFeeDesc.setVisible(false)
                    binding.tvTransFeeValue.setVisible(false)
                    binding.tvTransFee.setVisible(false)
                    binding.root.setPadding(0, 0, 0, DensityUtil.dpToPx(15))
                } else {
                    binding.root.setPadding(0, 0, 0, 0)
                    binding.tvTransFeeDesc.setVisible(true)
                    binding.tvTransFeeValue.setVisible(true)
                    binding.tvTransFee.setVisible(true)
                    binding.tvTransFeeDesc.text = "退货可返还" + brandInfo.refundDeliverFee + "元"
                    binding.tvTransFeeDesc.setOnClickListener {
                        // The rule text's %s is filled with the same refundDeliverFee that appears
                        // in the short description.
                        BottomContentHelper(context).show(
                            "运费宝规则说明",
                            String.format(
                                ruleText,
                                brandInfo.refundDeliverFee
                            )
                        )
                    }
                    // Only the string "1" offers a selectable fee. Any other value, null included,
                    // shows the remark text and no selectable icon.
                    if (brandInfo.freightInsuranceBrand?.isBuyFreightInsurance == "1") {
                        // For example, section 1 row 0 uses the key "1,0", and the icon follows
                        // whether agent.selectedTransItemMap holds that key.
                        binding.tvTransFeeValue.text = "¥" + brandInfo.freightInsuranceFee
                        // Selected items are keyed by "section,row".
                        binding.tvTransFeeValue.setDrawableRight(
                            if (agent.selectedTransItemMap.containsKey("$sectionPosition,$rowPosition"))
                                R.drawable.icon_select_sel
                            else
                                R.drawable.icon_select_nor
                        )
                        binding.tvTransFeeValue.setOnClickListener {
                            // The agent owns the selection map. This listener does not redraw the
                            // icon itself, so the icon shows the map's state at the next bind.
                            agent.updateTransStatus("$sectionPosition,$rowPosition", brandInfo)
                            agent.selectedTransItemMap.containsKey("$sectionPosition,$rowPosition")
                        }
                    } else {
                        binding.tvTransFeeValue.text = brandInfo.freightInsuranceBrand?.isBuyFreightInsuranceRemark
                        binding.tvTransFeeValue.setDrawableRight(android.R.color.transparent)
                        // Clearing the listener stops a recycled row from toggling insurance for a
                        // brand that has no selectable fee.
                        binding.tvTransFeeValue.setOnClickListener(null)
                    }
                }

                (binding.tvOrderDescValue.tag as? TextWatcher)?.let {
                    // The previous watcher is stored in the view's tag. Removing it first stops a
                    // recycled field from writing into another brand's note and keeps watchers
                    // from piling up.
                    binding.tvOrderDescValue.removeTextChangedListener(it)
                }
                binding.tvOrderDescValue.tag = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Every edit is stored under activityId, or an empty string when it is
                        // null, so the note outlives view recycling.
                        agent.updateMarkText(brandInfo.activityId ?: "", s.toString())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                }
                // The watcher is added before setText below, so restoring the saved note also
                // fires afterTextChanged with the same text.
                binding.tvOrderDescValue.addTextChangedListener(binding.tvOrderDescValue.tag as TextWatcher)

                // The saved note is looked up with the same activityId key that is passed to
                // updateMarkText.
                val text: String? = agent.markMap[brandInfo.activityId ?: ""]
                if (text.isNullOrEmpty()) {
                    binding.tvOrderDescValue.setText("")
                } else {
                    binding.tvOrderDescValue.setText(text)
                    // Moves the cursor to the end of the restored note.
                    binding.tvOrderDescValue.setSelection(text.length)
                }

                if (couponList.isNullOrEmpty()) {
                    binding.btnCoupon.visibility = View.GONE
                    binding.tvCoupon.visibility = View.GONE
                } else {
                    // The dialog gets this section's couponGroupId (empty when null) and the same
                    // coupon list that made the button visible.
                    binding.btnCoupon.setOnClickListener {
                        agent.showCouponDialog(
                            couponGroupId ?: "",
                            couponList
                        )
                    }
                    binding.btnCoupon.visibility = View.VISIBLE
                    binding.tvCoupon.visibility = View.VISIBLE
                    // The choice is keyed by couponGroupId, so all rows of one section share one
                    // coupon selection. A missing entry shows the "no coupon" label.
                    val selectedCoupon = agent.groupSelectInstanceIdMap[couponGroupId]
                    if (selectedCoupon == null) {
                        binding.btnCoupon.text = span {
                            span(" 不使用优惠券") {
                                textColor = R.color.color333333.toColor()
                            }
                        }
                    } else {
                        // For example, totalAmount 100 and amount 10 give the threshold text for
                        // 100 off 10, followed by "10元" in red. Missing values become empty
                        // strings.
                        val text =
                            "满${selectedCoupon.selected.totalAmount ?: ""}减${selectedCoupon.selected.amount ?: ""}"
                        val amount = agent.groupSelectInstanceIdMap[couponGroupId]?.selected?.amount ?: ""
                        binding.btnCoupon.text = span {
                            if (text.isNotEmpty()) {
                                span(" 已选择")
                                span(text)
                                span(", 共优惠")
                                span(amount + "元") {
                                    textColor = R.color.colorC82519.toColor()
                                }
                            }
                        }
                    }
                }

                // The banner is shown only when the flag passes isOneToThree. Its texts and
                // colours come from the model that toMarking builds with the flag's format.
                if (brandInfo.festivalFlag?.flag.isOneToThree()) {
                    val flagModel = brandInfo.festivalFlag?.flag.toMarking(
                        brandInfo.festivalFlag?.format
                    )
                    binding.warningView.run {
                        setTag(flagModel.iconText ?: "")
                        setTagTextColor(ColorUtil.parseColor(flagModel.iconTextColor))
                        setTagBackgroundColor(ColorUtil.parseColor(flagModel.iconBgColor))
                        setContent(flagModel.content ?: "")
                        setContentTextColor(ColorUtil.parseColor(flagModel.contentColor))
                        setBgColor(ColorUtil.parseColor(flagModel.bgColor))
                    }
                    binding.warningView.visibility = View.VISIBLE
                } else {
                    binding.warningView.visibility = View.GONE
                }
            }
        }
    }

    override fun dividerOffset(sectionPosition: Int, rowPosition: Int): Int {
        // Each row gets the same 10 dp divider offset, whatever its position.
        return DensityUtil.dpToPx(10)
    }

    override fun dividerShowType(sectionPosition: Int): DividerInterface.ShowType {
        // Every section uses the MIDDLE show type.
        return DividerInterface.ShowType.MIDDLE
    }
}
