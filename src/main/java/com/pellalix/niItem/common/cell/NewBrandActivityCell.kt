/*
 * Shows brand activity cards as rows of one Shield section, one row per entry in the listener's
 * brand activity list. onCreateView builds a card and its horizontal goods list once, and
 * updateView rebinds logo, texts, goods, buttons and countdown for a row each time it is shown.
 * Data, clicks, the role check, timers and exposure reporting all go through
 * BrandActivityCellListener, so the list it returns must match getRowCount between calls.
 */
package com.pellalix.niItem.common.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.image.load
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.setDrawableNull
import app.placeorder.colors.setDrawableLeft
import app.shield.cell.ShieldViewCell
import app.util.currentMillisGmt8
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.feature.CellMoveStatusInterface
import com.pellalix.niItem.home_index.adapter.ItemHomeBrandActivityGoodsAdapter
import com.pellalix.nicommon.view.SpaceItemDecoration
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellHomeBrandActivityBinding
import com.pellalix.viewmodel.business.api.marketing.model.HomeActivityBrandGoodsModel
import com.pellalix.viewmodel.business.api.marketing.model.HomeActivityBrandModel

open class NewBrandActivityCell(context: Context, val listener: BrandActivityCellListener) :
    ShieldViewCell(context), CellMoveStatusInterface {

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val viewBinding = CellHomeBrandActivityBinding.inflate(LayoutInflater.from(context), parent, false)
        with(viewBinding.rvList) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // With no item animator, replacing the goods on rebind redraws at once without change
            // animations.
            itemAnimator = null

            addItemDecoration(SpaceItemDecoration(0, DensityUtil.dpToPx(6)).apply {
                setIncludeTopEdge(false)
                setEndSpace(DensityUtil.dpToPx(10))
            })

            // One adapter is made per card view and reused; updateView finds it again by casting
            // rvList.adapter.
            adapter = ItemHomeBrandActivityGoodsAdapter(listener)
        }
        return viewBinding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.let {
            val list = listener.getBrandActivityList()
            // An empty list leaves the view as it was. Any rowPosition at or past the list size
            // would throw at list[rowPosition].
            if (list.isEmpty()) {
                return
            }
            // bind attaches to the already inflated view, so rebinding inflates nothing.
            val binding = CellHomeBrandActivityBinding.bind(it)
            val item = list[rowPosition]

            binding.root.setOnClickListener {
                // true marks a tap on the whole card; goods taps and the buyer button pass false.
                listener.onBrandItemClick(item.route, item.activityId, true)
            }

            load {
                imageView = binding.ivBrandLogo
                source = item.brandLogoUrl
                borderRadius = DensityUtil.dpToPxF(5f)
                circleCrop = true
                ossWidth = 200
            }

            binding.tvBrandName.text = item.brandName
            binding.tvTitleTag.text = item.titleStringBuilder
            binding.tvActivityTag.text = item.brandStringBuilder
            // The badge shows only when both the role check and isDouble hold; every other case
            // hides it.
            if (listener.isRoleNameB() && item.isDouble) {
                binding.ivActivityType.visibility = View.VISIBLE
            } else {
                binding.ivActivityType.visibility = View.GONE
            }

            (binding.rvList.adapter as? ItemHomeBrandActivityGoodsAdapter)?.run {
                setList(item.productList)
                // The listener is set again on every bind so it captures this row's item. For
                // example, route "a?b=1" and productId 42 give "a?b=1&itemId=42".
                setOnItemClickListener { _, _, childPosition ->
                    val goods: HomeActivityBrandGoodsModel = getItem(childPosition)
                    listener.onBrandItemClick(item.route + "&itemId=" + goods.productId, item.activityId, false)
                }
            }

            if (listener.isRoleNameB()) {
                binding.btBrandForward.text = "转发"
                binding.btBrandForward.setDrawableLeft(R.drawable.icon_zf_white)
                // shelfStatus 0 hides the button, 1 labels it "下架", and any other value labels it
                // "重新上架".
                if (item.shelfStatus == 0) {
                    binding.btShelvesStatus.visibility = View.GONE
                } else {
                    binding.btShelvesStatus.setOnClickListener {
                        listener.onShelvesStatusClick(item)
                    }
                    binding.btShelvesStatus.text = if (1 == item.shelfStatus) "下架" else "重新上架"
                    binding.btShelvesStatus.visibility = View.VISIBLE
                }
            } else {
                binding.btBrandForward.text = "马上抢"
                binding.btBrandForward.setDrawableNull()
                binding.btShelvesStatus.visibility = View.GONE
                // In this role the shelves button is hidden, yet its click still opens the
                // activity page like the card does.
                binding.btShelvesStatus.setOnClickListener {
                    listener.onBrandItemClick(item.route, item.activityId, false)
                }
            }

            // In both roles this button starts sharing; only its text and icon differ.
            binding.btBrandForward.setOnClickListener {
                listener.startShareActivity(rowPosition, item)
            }

            // Countdown times are passed in seconds.
            val current = currentMillisGmt8().div(1000)
            // The end time is now plus item.countdown. For example, a current time of 1000 and a
            // countdown of 3600 give 4600. The same getItemId value keys the timer and the
            // exposure events of this row.
            listener.startCountDown(getItemId(sectionPosition, rowPosition), binding.tvCountDown, current, current + item.countdown)
        }
    }

    override fun getSectionCount(): Int {
        return 1
    }

    override fun getRowCount(sectionPosition: Int): Int {
        // The count is read from the listener on each call, so it follows changes to the list.
        return listener.getBrandActivityList().size
    }

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun onAppear(scope: ExposeScope?, direction: ScrollDirection?, sectionPosition: Int, rowPosition: Int) {
        // Only PX exposure is reported; other scopes are ignored.
        if (scope == ExposeScope.PX) {
            listener.onAppear(getItemId(sectionPosition, rowPosition))
        }
    }

    override fun onDisappear(scope: ExposeScope?, direction: ScrollDirection?, sectionPosition: Int, rowPosition: Int) {
        // Disappearance is reported only for the PX scope, as appearance is.
        if (scope == ExposeScope.PX) {
            listener.onDisappear(getItemId(sectionPosition, rowPosition))
        }
    }

    /**
     * Supplies the rows and receives every user action and exposure event of the cell.
     */
    interface BrandActivityCellListener {

        fun getBrandActivityList(): MutableList<HomeActivityBrandModel>

        fun startCountDown(id: Long, tvCountDown: AppCompatTextView, current: Long, endTime: Long)

        fun onAppear(id: Long)

        fun onDisappear(id: Long)

        fun onBrandItemClick(route: String, activityId: String, card: Boolean)

        fun startShareActivity(position: Int, model: HomeActivityBrandModel)

        fun isRoleNameB(): Boolean

        fun itemImageSize(): Int

        fun onShelvesStatusClick(item: HomeActivityBrandModel)
    }
}
