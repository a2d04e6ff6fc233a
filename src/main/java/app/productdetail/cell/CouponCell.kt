/*
 * Builds one product-detail cell that holds a horizontal coupon strip and a coupon button, both
 * driven by a CouponListener. The cell has one section only while the listener's coupon list is
 * non-empty. onCreateView sets up the RecyclerView and the button once per created view.
 * updateView then pushes the current list into ItemDetailCouponAdapter on each bind, and button
 * taps go back out through listener.getCoupon.
 */
package app.productdetail.cell

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.placeorder.colors.DensityUtil
import app.view.cell.NiViewCell
import com.pellalix.niItem.product_detail.adapter.ItemCouponUIModel
import com.pellalix.niItem.product_detail.adapter.ItemDetailCouponAdapter
import com.pellalix.niitem.databinding.CellProductDetailCouponBinding
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

class CouponCell constructor(
        context: Context,
        private val listener: CouponListener
) : NiViewCell(context) {

    /**
     * The host supplies this callback. getCouponList is read both for the section count and on
     * every bind, so it should return the current list each time.
     */
    interface CouponListener {
        fun getCouponList(): MutableList<ItemCouponUIModel>

        fun getCoupon()
    }

    /**
     * A non-empty coupon list gives 1 and an empty one gives 0, so an empty list hides the whole
     * cell rather than showing an empty strip.
     */
    override fun getSectionCount(): Int {
        return if (listener.getCouponList().isNotEmpty()) {
            1
        } else {
            0
        }
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val viewBinding = CellProductDetailCouponBinding.inflate(LayoutInflater.from(context), parent, false)

        viewBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Transparent 4dp dividers act only as spacing between coupons.
            addItemDecoration(
                    VerticalDividerItemDecoration.Builder(context)
                            .size(DensityUtil.dpToPx(4))
                            .color(Color.TRANSPARENT)
                            .build()
            )
            // The adapter starts empty here, and its items arrive in updateView.
            adapter = ItemDetailCouponAdapter()
        }

        viewBinding.btnCoupon.setOnClickListener {
            listener.getCoupon()
        }

        return viewBinding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view ?: return

        // bind wraps the existing view without inflating it, so the adapter created in
        // onCreateView is reused.
        val viewBinding = CellProductDetailCouponBinding.bind(view)
        val adapter = viewBinding.recyclerView.adapter
        // The type check turns binding into a no-op if the view's RecyclerView carries any other
        // adapter.
        if (adapter is ItemDetailCouponAdapter) {
            adapter.setList(listener.getCouponList())
        }
    }
}
