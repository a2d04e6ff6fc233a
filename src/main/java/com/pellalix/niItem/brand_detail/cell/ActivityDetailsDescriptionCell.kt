/*
 * Builds and binds one list cell for an activity's details: feature tags, a service row that opens
 * a guarantee bottom sheet, a welfare list whose items can open a dialog, a warning banner, and a
 * coupon or marketing-tag strip. onCreateView inflates the layout once and attaches layout
 * managers, spacing decorations and adapters. updateView then reads listener.activityDetails on
 * every bind and pushes fresh lists into those same adapters, which it finds again by safe casts.
 * The Listener supplies the data and handles coupon requests and route jumps.
 */
package com.pellalix.niItem.brand_detail.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pellalix.niItem.brand_detail.adapter.ActivityDetailsDescriptionAdapter
import com.pellalix.niItem.brand_detail.adapter.ActivityDetailsDescriptionUIModel
import com.pellalix.niItem.brand_detail.adapter.ActivityDetailsFeaturesAdapter
import com.pellalix.niItem.brand_detail.adapter.ActivityDetailsWelfareAdapter
import com.pellalix.niItem.product_detail.adapter.ProductDetailCouponAdapter
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellActivityDetailsDescriptionBinding
import com.pellalix.popup.bottom_sheet.BottomDescListDialog
import com.pellalix.popup.model.PopupBottomDescListModel
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.viewmodel.business.model.ActivityDetailRepsonse
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.view.cell.NiViewCell
import me.gujun.android.span.span
import app.util2.isOneFourth

/**
 * The cell keeps no copy of the details; every count and bind call reads listener.activityDetails
 * again, so what is shown follows whatever the listener returns at that moment.
 */
class ActivityDetailsDescriptionCell(context: Context, val listener: Listener) : NiViewCell(context) {

    /**
     * Each adapter set here is found again in updateView by an `as?` cast. If an adapter type
     * changes here but not there, updateView silently skips that list.
     */
    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellActivityDetailsDescriptionBinding.inflate(LayoutInflater.from(context), parent, false)

        // A wrapping flex row lets tags flow left to right and break onto new lines instead of
        // scrolling.
        binding.recyclerViewTag.layoutManager =
            FlexboxLayoutManager(binding.recyclerViewTag.context).apply {
                this.flexDirection = FlexDirection.ROW
                this.justifyContent = JustifyContent.FLEX_START
                this.flexWrap = FlexWrap.WRAP
                this.alignItems = AlignItems.FLEX_START
            }
        binding.recyclerViewTag.adapter = ActivityDetailsFeaturesAdapter()
        // The divider is transparent, so it only adds 10dp of spacing and draws nothing visible.
        val featureDivider = HorizontalDividerItemDecoration.Builder(binding.recyclerViewTag.context)
            .colorResId(android.R.color.transparent).size(DensityUtil.dpToPx(10)).build()
        binding.recyclerViewTag.addItemDecoration(featureDivider)

        binding.layoutWelfare.recyclerView.layoutManager = LinearLayoutManager(binding.layoutWelfare.recyclerView.context)
        val welfareDivider = HorizontalDividerItemDecoration.Builder(binding.layoutWelfare.recyclerView.context)
            .size(DensityUtil.dpToPx(6)).colorResId(android.R.color.transparent).build()
        binding.layoutWelfare.recyclerView.addItemDecoration(welfareDivider)
        val activityDetailsWelfareAdapter = ActivityDetailsWelfareAdapter()
        binding.layoutWelfare.recyclerView.adapter = activityDetailsWelfareAdapter
        // The item is looked up in the adapter's data at click time, so the click uses the list
        // from the latest updateView call, not the list present when this listener was attached.
        activityDetailsWelfareAdapter.setOnItemClickListener { _, _, position ->
            val data = activityDetailsWelfareAdapter.data[position].alertData


            // Welfare items without alertData do nothing when tapped.
            if (data == null) {
                return@setOnItemClickListener
            }
            // A new dialog is built on each tap, and null title or content is shown as empty text.
            val normalDialog = NormalDialog(binding.layoutWelfare.recyclerView.context)
            normalDialog.setTitle(data.title ?: "")
            normalDialog.setContent(data.content ?: "")
            normalDialog.setCancelable(true)
            normalDialog.setDestroyOnDismiss(false)
            // The span DSL colours only the confirm button label; a null btnTitle gives an empty
            // label.
            val builder = span {
                span(data.btnTitle ?: "") {
                    textColor = ColorUtil.getColor(R.color.colorC82519)
                }
            }
            builder.build()
            normalDialog.setConfirmBtnText(builder)
            normalDialog.setConfirmListener {
                // A null or empty btnJumpRouter means confirming never calls startRoute.
                if (!data.btnJumpRouter.isNullOrEmpty()) {
                    listener.startRoute(data.btnJumpRouter ?: "")
                }
            }
            normalDialog.showDialog()
        }

        binding.recyclerViewDescription.layoutManager =
            LinearLayoutManager(binding.recyclerViewDescription.context)
        binding.recyclerViewDescription.adapter = ActivityDetailsDescriptionAdapter()


        // Coupons scroll horizontally with a transparent 5dp gap between them.
        binding.recyclerViewCoupons.layoutManager =
            LinearLayoutManager(binding.recyclerViewCoupons.context,LinearLayoutManager.HORIZONTAL,false)

        val couponDecoration =
            VerticalDividerItemDecoration.Builder(binding.recyclerViewCoupons.context)
                .size(DensityUtil.dpToPx(5)).colorResId(android.R.color.transparent).build()
        binding.recyclerViewCoupons.addItemDecoration(couponDecoration)


        binding.recyclerViewCoupons.adapter = ProductDetailCouponAdapter()

        return binding.root
    }

    override fun getViewTypeCount(): Int = 1

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int = 0

    /**
     * The cell has one section only while activityDetails is non-null; getRowCount below mirrors
     * this, giving one row or none.
     */
    override fun getSectionCount(): Int {
        return if (listener.activityDetails == null) {
            0
        } else {
            1
        }
    }

    override fun getRowCount(sectionPosition: Int): Int {
        return if (listener.activityDetails == null) {
            0
        } else {
            1
        }
    }

    /**
     * The binding is re-attached to the existing root on each bind, so the adapters created in
     * onCreateView are reused rather than rebuilt.
     */
    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) {
            return
        }

        val binding = CellActivityDetailsDescriptionBinding.bind(view)
        val data = listener.activityDetails
        (binding.recyclerViewTag.adapter as? ActivityDetailsFeaturesAdapter)?.setList(data?.newServiceTag ?: emptyList())
        val list: ArrayList<ActivityDetailsDescriptionUIModel> = arrayListOf()
        // Each service entry becomes a name/description pair, with null fields turned into empty
        // strings. The onClick lambda below captures this list, so the sheet shows the entries
        // from this bind.
        val serviceInfolist = data?.service?.list ?: emptyList()
        val basicGuarantyList = arrayListOf<PopupBottomDescListModel>()
        serviceInfolist.forEach {
            val name = it.name ?: ""
            val description = it.description ?: ""
            val model = PopupBottomDescListModel(name, description)
            basicGuarantyList.add(model)
        }

        // The description list always holds exactly this one row, even when details are null;
        // deliverInstructions then falls back to empty text.
        list.add(
            ActivityDetailsDescriptionUIModel(
                "服务",
                ColorUtil.getColor(R.color.color999999),
                data?.deliverInstructions ?: "",
                ColorUtil.getColor(R.color.color333333),
                0,
                R.drawable.jiant,
                3,
                onClick = {
                    val dialog = BottomDescListDialog(view.context)
                    dialog.setTitle("基础保障")
                    dialog.addItems(basicGuarantyList)
                    dialog.setButtonText("完成")
                    dialog.show()
                }
            )
        )
        val welfareList = data?.welfareList ?: emptyList()
        // An empty welfare list hides the section but leaves the adapter holding its previous
        // items.
        if (welfareList.isEmpty()) {
            binding.layoutWelfare.root.visibility = View.GONE
        } else {
            (binding.layoutWelfare.recyclerView.adapter as? ActivityDetailsWelfareAdapter)?.setList(welfareList)
            binding.layoutWelfare.root.visibility = View.VISIBLE
        }

        // The whole banner depends on showMarking; each marking field is read separately, and text
        // fields fall back to empty strings.
        if (data?.showMarking.isOneFourth()) {
            binding.warningView.setTag(data?.marking?.iconText ?: "")
            binding.warningView.setTagTextColor(ColorUtil.parseColor(data?.marking?.iconTextColor))
            binding.warningView.setTagBackgroundColor(ColorUtil.parseColor(data?.marking?.iconBgColor))
            binding.warningView.setContent(data?.marking?.content ?: "")
            binding.warningView.setContentTextColor(ColorUtil.parseColor(data?.marking?.contentColor))
            binding.warningView.setBgColor(ColorUtil.parseColor(data?.marking?.bgColor))
            binding.warningView.visibility = View.VISIBLE
        } else {
            binding.warningView.visibility = View.GONE
        }

        (binding.recyclerViewDescription.adapter as? ActivityDetailsDescriptionAdapter)?.setList(list)

        // The coupon list is copied into a new ArrayList before being handed to the adapter.
        val couponList = ArrayList(data?.couponList ?: emptyList())

        // Hide the coupon row when there are neither coupons nor a marketing tag
        if (couponList.isEmpty()) {
            // The coupon row is hidden and binding stops only when both are absent. For example,
            // zero coupons with marketingTag "x" still shows the row with that tag, while zero
            // coupons with a null tag hides it.
            if (data?.marketingTag.isNullOrEmpty()) {
                binding.llAcceptCoupons.visibility = View.GONE
                return
            }
        }

        // The software layer on layerView is set on every bind that shows the coupon row.
        binding.layerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        binding.llAcceptCoupons.visibility = View.VISIBLE

        // A non-empty marketing tag wins over coupons. With 2 coupons and tag "x", the tag is
        // shown and the coupon list and label are hidden. Only the branch without a tag sets the
        // row's click listener.
        if (data?.marketingTag.isNullOrEmpty()) {
            binding.recyclerViewCoupons.visibility = View.VISIBLE
            binding.tvMarketingTag.visibility = View.GONE
            binding.tvCouponsBind.text = "领券"
            binding.tvCouponsBind.visibility = View.VISIBLE
            (binding.recyclerViewCoupons.adapter as? ProductDetailCouponAdapter)?.setList(couponList)
            binding.llAcceptCoupons.setOnClickListener {
                listener.getCoupons()
            }
        } else {
            binding.tvMarketingTag.text = data?.marketingTag
            binding.tvMarketingTag.visibility = View.VISIBLE
            binding.recyclerViewCoupons.visibility = View.GONE
            binding.tvCouponsBind.visibility = View.GONE
        }
    }

    /**
     * The host provides the details and reacts to coupon taps and dialog route jumps.
     */
    interface Listener {
        /**
         * A null value here makes the cell report zero sections and zero rows.
         */
        val activityDetails: ActivityDetailRepsonse?

        fun getCoupons()

        /**
         * startRoute receives only a non-empty btnJumpRouter from a welfare dialog's confirm
         * button.
         */
        fun startRoute(url: String)
    }
}
