/*
 * Renders the user's own coupons: one section per coupon with one row, and a header only above the
 * first section. The coupon list and the usable flag both come from the listener. couponStatus is
 * read once per bind and applies the same way to every row, so the whole list is drawn in either
 * the usable or the greyed colour scheme. Tapping the brand rule opens a dialog that lists the
 * coupon's brand names. The empty layout appears only after the first load, when the list is
 * empty.
 */
package coupon.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.placeorder.colors.ColorUtil
import app.view.cell.NiViewCell
import com.dianping.agentsdk.framework.CellStatus
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.usercenter.R
import com.pellalix.usercenter.databinding.CellMyCouponBinding
import com.pellalix.viewmodel.business.model.MyCouponModel
import me.gujun.android.span.span

class MyCouponCell(context: Context, private val listener: MyCouponListener) : NiViewCell(context) {

    /**
     * getMyCouponList is read for counts and for every bind, so it must stay the same between
     * those calls for the indexes to match.
     */
    interface MyCouponListener {
        fun getMyCouponList(): List<MyCouponModel>
        fun firstLoad(): Boolean
        //0 可用优惠券，其他为不可用优惠券
        fun couponStatus(): Int
    }

    /**是否需要Section头部*/
    override fun hasHeaderForSection(sectionPosition: Int): Boolean {
        // Only the first coupon gets a header view above it. No other section has one.
        return sectionPosition == 0
    }

    override fun hasTopDividerForHeader(sectionPosition: Int): Boolean {
        return false
    }

    override fun hasBottomDividerForHeader(sectionPosition: Int): Boolean {
        return false
    }

    /**设置Section头部样式*/
    override fun onCreateHeaderView(parent: ViewGroup?, headerViewType: Int): View {
        return createHeaderView(10)
    }

    override fun emptyView(): View {
        return createViewWithParams(R.layout.cell_my_coupon_empty)
    }

    /**
     * Each coupon is its own section, so 4 coupons give 4 sections of 1 row each.
     */
    override fun getSectionCount(): Int {
        return listener.getMyCouponList().size
    }

    override fun getRowCount(sectionPosition: Int): Int {
        return 1
    }

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * During the first load an empty list still reports DONE, so the empty layout does not show
     * before the data arrives.
     */
    override fun loadingStatus(): CellStatus.LoadingStatus {
        //首次加载时不显示缺省页
        if (listener.firstLoad()){
            return CellStatus.LoadingStatus.DONE
        }else if (listener.getMyCouponList().isEmpty()){
            return CellStatus.LoadingStatus.EMPTY
        }else{
            return CellStatus.LoadingStatus.DONE
        }
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {

        var binding = CellMyCouponBinding.inflate(LayoutInflater.from(context), parent, false)
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?){
        // With no view there is nothing to bind, so the method returns early.
        view ?: return
        // sectionPosition is the coupon index because each section has one row. It must be below
        // the list's size.
        val model = listener.getMyCouponList()[sectionPosition]
        val binding = CellMyCouponBinding.bind(view)
        binding.tvCouponMoney.text = model.amount
        binding.tvCouponRule.text = model.totalAmountRemark
        binding.tvCouponType.text = model.topTitle
        binding.tvCouponBrand.text = model.brandName
        binding.tvCouponDate.text = model.dateTime
        binding.tvBrandRule.setOnClickListener {
            val normalDialog = NormalDialog(view.context)
            normalDialog.setTitle("适用品牌")
            // A null brandName shows empty content instead of failing.
            normalDialog.setContent(model.brandName ?: "")
            normalDialog.setCancelable(true)
            val contentSpan = span { }
            contentSpan.build()
            normalDialog.setContentSpan(contentSpan)
            normalDialog.showDialog()
        }
        // textColor is assigned in both branches and then shared by the unit, money, rule and type
        // texts below.
        val textColor: Int
        // Usable coupons get the red background and text, with the brand in dark grey. Any other
        // status greys out the background and all texts, the brand included.
        if (listener.couponStatus()==0){
            binding.llBackground.setBackgroundResource(R.drawable.bg_yhq_t)
            textColor = ColorUtil.getColor(R.color.colorC82519)
            binding.tvCouponBrand.setTextColor(ColorUtil.getColor(R.color.color333333))
        }else{
            binding.llBackground.setBackgroundResource(R.drawable.bg_yhq_hui_t)
            textColor = ColorUtil.getColor(R.color.color666666)
            binding.tvCouponBrand.setTextColor(textColor)
        }
        binding.tvCouponUnit.setTextColor(textColor)
        binding.tvCouponMoney.setTextColor(textColor)
        binding.tvCouponRule.setTextColor(textColor)
        binding.tvCouponType.setTextColor(textColor)
    }

}
