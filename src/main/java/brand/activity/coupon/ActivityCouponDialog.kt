/*
 * Shows a centered dialog listing the given coupons and reports the user's choice back through
 * CouponActionListener. The base dialog takes its layout from getLayoutResId, and setupViews binds
 * that root, fills the list and wires the three buttons. Every button closes the dialog first, and
 * the two action buttons then call the listener.
 */
package brand.activity.coupon

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.pellalix.niItem.brand_detail.adapter.ActivityDetailsCouponAdapter
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.DialogActivityDetailsCouponBinding
import com.pellalix.popup.center.CenterDialog
import com.pellalix.viewmodel.business.model.CouponDetail
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import app.placeorder.colors.DensityUtil

class ActivityCouponDialog(
    context: Context,
    val couponList: List<CouponDetail>,
    val listener: CouponActionListener
) : CenterDialog(context) {
    interface CouponActionListener {
        fun acceptAll(couponList: List<CouponDetail>)
        fun startMoreCoupon()
    }

    /**
     * Dialog-level adapter. Inside recyclerView.run the bare name adapter means the RecyclerView
     * property, so the assignment below has to qualify this one with this@ActivityCouponDialog.
     */
    private val adapter = ActivityDetailsCouponAdapter()

    override fun getLayoutResId(): Int {
        return R.layout.dialog_activity_details_coupon
    }

    override fun setupViews() {
        with(DialogActivityDetailsCouponBinding.bind(getRootView())) {
            tvTitle.text = "本场活动\n" + "有" + couponList.size + "张优惠券可领取"

            recyclerView.run {
                layoutManager = LinearLayoutManager(context)
                adapter = this@ActivityCouponDialog.adapter
                // A transparent 10dp divider acts only as spacing between coupon cards.
                addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(context)
                        .size(DensityUtil.dpToPx(10))
                        .colorResId(android.R.color.transparent)
                        .build()
                )
            }

            adapter.setList(couponList)

            btnAcceptAll.setOnClickListener {
                dismiss()
                listener.acceptAll(couponList)
            }

            btnMoreCoupon.setOnClickListener {
                dismiss()
                listener.startMoreCoupon()
            }

            btnClose.setOnClickListener { dismiss() }
        }
    }
}
