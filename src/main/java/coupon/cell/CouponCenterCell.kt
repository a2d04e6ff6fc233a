/*
 * Renders a list of claimable coupons: each coupon is one section with one row, and every count
 * and bind reads the list again from the listener. loadingStatus shows the empty layout only once
 * the first load is over and the list is empty. The arrow folds or unfolds a row by flipping
 * isUnfold on the shared model and rebinding that same view at once. The accept area only passes
 * the coupon id to the listener. Nothing here changes status, so the new state appears only after
 * the list is rebound.
 */
package coupon.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.placeorder.colors.textStyleBold
import app.placeorder.colors.textStyleNormal
import app.view.cell.NiViewCell
import com.dianping.agentsdk.framework.CellStatus
import com.pellalix.usercenter.R
import com.pellalix.usercenter.databinding.CellCouponCenterBinding
import com.pellalix.viewmodel.business.model.CouponModel

class CouponCenterCell(context: Context, private val listener: CouponCenterListener) : NiViewCell(context) {

    /**
     * Provides data and actions. getCouponList is called for counts and for every bind, so it
     * should return the same list between those calls; otherwise an index from getSectionCount may
     * not match updateView.
     */
    interface CouponCenterListener {
        fun getCouponList(): List<CouponModel>
        fun firstLoad(): Boolean
        fun requestAcceptCoupon(couponId: String)
    }

    override fun emptyView(): View {
        return createViewWithParams(R.layout.cell_my_coupon_empty)
    }

    /**
     * Each coupon is its own section, so 3 coupons give 3 sections of 1 row each.
     */
    override fun getSectionCount(): Int {
        return listener.getCouponList().size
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
     * During the first load this reports DONE even with an empty list, so the empty layout does
     * not show before data arrives. After that, an empty list gives EMPTY.
     */
    override fun loadingStatus(): CellStatus.LoadingStatus {
        //首次加载时不显示缺省页
        if (listener.firstLoad()) {
            return CellStatus.LoadingStatus.DONE
        } else if (listener.getCouponList().isEmpty()) {
            return CellStatus.LoadingStatus.EMPTY
        } else {
            return CellStatus.LoadingStatus.DONE
        }
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        var binding = CellCouponCenterBinding.inflate(LayoutInflater.from(context), parent, false)
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.apply {
            val binding = CellCouponCenterBinding.bind(this)
            // sectionPosition indexes the listener's list directly because each section has
            // exactly one row. It must be below the list's size.
            val model = listener.getCouponList()[sectionPosition]
            binding.tvContent.text = model.brandNames
            // Unfolded shows a bold title, content on unlimited lines and an up arrow. Folded
            // hides the title, clips content to one line and makes the content bold instead.
            if (model.isUnfold) {
                binding.tvTitle.textStyleBold()
                binding.tvTitle.visibility = View.VISIBLE
                binding.tvContent.maxLines = Integer.MAX_VALUE
                binding.ivArrow.setImageResource(R.drawable.icon_gray_arrow_up)
                binding.tvContent.textStyleNormal()
            } else {
                binding.tvTitle.textStyleNormal()
                binding.tvTitle.visibility = View.GONE
                binding.tvContent.maxLines = 1
                binding.ivArrow.setImageResource(R.drawable.icon_gray_arrow_down)
                binding.tvContent.textStyleBold()
            }
            binding.ivArrow.setOnClickListener {
                // The flag is flipped on the model object itself, so the state lasts through later
                // rebinds of this coupon. The view is then redrawn in place without notifying the
                // framework.
                model.isUnfold = !model.isUnfold
                updateView(this, sectionPosition, rowPosition, parent)
            }
            binding.tvCouponType.text = model.topTitle
            binding.tvCouponMoney.text = model.amount
            binding.tvCouponRule.text = model.totalAmountRemark
            binding.tvCouponDate.text = model.dateTime
            // A status other than 1, 2 or 3 matches no branch, so a reused view keeps whatever
            // text, icon and enabled state an earlier bind left on it.
            when (model.status) {
                1 -> {
                    //已领取
                    binding.tvApply.text = "已领取"
                    binding.tvApply.alpha = 0.30f
                    binding.tvApplyCount.visibility = View.GONE
                    binding.ivStatus.setImageResource(R.drawable.icon_lq)
                    binding.ivStatus.visibility = View.VISIBLE
                    // While llAccept is disabled, taps do not reach the click listener set below.
                    binding.llAccept.isEnabled = false
                }
                2 -> {
                    //已领完
                    binding.tvApply.text = "已领完"
                    binding.tvApply.alpha = 0.30f
                    binding.tvApplyCount.visibility = View.GONE
                    binding.ivStatus.setImageResource(R.drawable.icon_lw)
                    binding.ivStatus.visibility = View.VISIBLE
                    binding.llAccept.isEnabled = false
                }
                3 -> {
                    //立即领取
                    binding.tvApply.text = "立即领取"
                    binding.tvApply.alpha = 1f
                    binding.tvApplyCount.text = model.applyCount
                    binding.tvApplyCount.visibility = View.VISIBLE
                    binding.ivStatus.visibility = View.GONE
                    binding.llAccept.isEnabled = true
                }
            }
            // The listener is set again on every bind, so a reused view sends the id of the coupon
            // it now shows.
            binding.llAccept.setOnClickListener {
                listener.requestAcceptCoupon(model.couponId)
            }
        }
    }
}
