/*
 * Renders a single-row Shield cell holding a horizontally scrolling coupon strip, styled by a
 * CouponButtonTheme. All data comes from CouponsCellListener: the coupon list decides whether the
 * cell shows at all, and the theme colours the container, background and share button. The
 * listener is also handed to the coupon adapter. onCreateView builds and styles the view, while
 * updateView pushes the listener's current coupon list into the adapter on each refresh.
 */
package brand.domain.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.pellalix.niItem.brand_domain.adapter.BrandDomainCouponsAdapter
import com.pellalix.niitem.databinding.CellBrandDomainCouponsBinding
import com.pellalix.viewmodel.business.model.BrandVenueCoupon
import brand.venue.theme.CouponButtonTheme
import app.placeorder.colors.DensityUtil
import com.dianping.shield.viewcell.BaseViewCell

class BrandDomainCouponsCell(
    context: Context,
    private val listener: CouponsCellListener
) : BaseViewCell(context) {

    interface CouponsCellListener {
        val couponList: List<BrandVenueCoupon>
        val theme: CouponButtonTheme
        fun onReceiveOnClick()
        fun sharePromotion()
    }

    /**
     * An empty coupon list gives zero sections and zero rows, so the cell takes no space; any
     * non-empty list gives exactly one row.
     */
    override fun getSectionCount() = if (listener.couponList.isNotEmpty()) 1 else 0

    override fun getRowCount(sectionPosition: Int) = if (listener.couponList.isNotEmpty()) 1 else 0

    override fun getViewTypeCount() = 1

    override fun getViewType(sectionPosition: Int, rowPosition: Int) = 0

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        with(CellBrandDomainCouponsBinding.inflate(LayoutInflater.from(context), parent, false)) {
            recyclerView.run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val couponsAdapter = BrandDomainCouponsAdapter(this@BrandDomainCouponsCell.listener)
                adapter = couponsAdapter
                // Trailing spacer so the last coupon can scroll clear of the edge
                couponsAdapter.setFooterView(FrameLayout(context).apply {
                    layoutParams = ViewGroup.LayoutParams(DensityUtil.dpToPx(130), ViewGroup.LayoutParams.MATCH_PARENT)
                }, orientation = LinearLayout.HORIZONTAL)
            }
            // The getGradientColors result is split into start and end colours. If shapeContainer
            // has no shapeBuilder, the gradient step is skipped and only the background resources
            // below apply.
            val (startColor, endColor) = listener.theme.getGradientColors()
            shapeContainer.shapeBuilder?.run {
                setGradientStartColor(startColor)
                setGradientEndColor(endColor)
                into(shapeContainer)
            }
            viewBackground.setBackgroundResource(listener.theme.getBackgroundRes())
            btnShare.setBackgroundResource(listener.theme.getButtonIconRes())
            btnShare.setOnClickListener {
                listener.sharePromotion()
            }

            return root
        }
    }

    /**
     * Reads listener.couponList again on every call, so the strip follows changes in the
     * listener's list. If the adapter is not a BrandDomainCouponsAdapter, the safe cast makes this
     * a no-op.
     */
    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.let {
            with(CellBrandDomainCouponsBinding.bind(it)) {
                (recyclerView.adapter as? BrandDomainCouponsAdapter)?.setList(listener.couponList)
            }
        }
    }
}
