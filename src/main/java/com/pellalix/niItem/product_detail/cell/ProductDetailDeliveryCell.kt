/*
 * Lists the warehouse addresses a product ships from, collapsed to the first address or expanded
 * to all of them. The provider owns both the address list and the isHideMore flag. The button only
 * flips that flag. The text, line mode, button label and arrow follow the flag each time
 * updateView runs. The section is dropped when there are no addresses.
 */
package com.pellalix.niItem.product_detail.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.util.setVisible
import app.view.cell.NiViewCell
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.setDrawableRight
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellProductDetailDeliveryBinding
import me.gujun.android.span.span

class ProductDetailDeliveryCell(context: Context, val listener: DeliveryInfoProvider) : NiViewCell(context) {

    override fun getSectionCount(): Int {
        // With an empty list no section is shown, which the first() call below relies on.
        return if (listener.deliveryAddressList.isEmpty()) 0 else 1
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        return CellProductDetailDeliveryBinding.inflate(LayoutInflater.from(context), parent, false)
            .apply {
                // Only flips the provider's flag; the displayed text changes when the view is next
                // updated.
                btnOption.setOnClickListener { listener.isHideMore = !listener.isHideMore }
            }.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) return
        CellProductDetailDeliveryBinding.bind(view).apply {
            // With one address, collapsed and expanded look the same, so the toggle is hidden.
            btnOption.setVisible(listener.deliveryAddressList.size > 1)
            btnOption.text = if (listener.isHideMore) "展开" else "收起"
            btnOption.setDrawableRight(if (listener.isHideMore) R.drawable.icon_gray_arrow_down else R.drawable.icon_gray_arrow_up)

            // The single-line mode keeps the collapsed view to one line of text.
            tvDispatch.isSingleLine = listener.isHideMore
            tvDispatch.text = span {
                span(
                    if (listener.isHideMore) {
                        // When collapsed only the first address appears. When expanded, ["A", "B"]
                        // becomes "A\nB".
                        listener.deliveryAddressList.first()
                    } else {
                        listener.deliveryAddressList.joinToString(separator = "\n")
                    }
                ) {
                    textColor = ColorUtil.getColor(R.color.color333333)
                }

                // The lighter note about multi-warehouse shipping is added only when there are two
                // or more addresses.
                if (listener.deliveryAddressList.size > 1) {
                    span("\n多仓发货以实际发货地为准") {
                        textColor = ColorUtil.getColor(R.color.color999999)
                    }
                }
            }
        }
    }

    interface DeliveryInfoProvider {

        /**
         * The collapsed state lives in the provider, not the view, so it survives rebinding.
         */
        var isHideMore: Boolean

        val deliveryAddressList: List<String>

    }
}
