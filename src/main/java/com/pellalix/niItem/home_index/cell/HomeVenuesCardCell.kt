/*
 * Renders one section of venue cards, two per row, and rotates the product items inside each card
 * on a timer. onCreateView reuses the listener's cached binding or inflates one, building a row
 * per inner list of listener data. Rows are tagged 10000 + index and cards 111 (left) and 222
 * (right) so updateView can find them again. updateView starts a coroutine on the listener's scope
 * that calls updateCardGroup every three seconds, and that call advances each animated group's
 * index and fades the old items out and the new ones in. Clicks are tracked through UbtManger
 * before being passed to the listener.
 */
package com.pellalix.niItem.home_index.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import app.image.load
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.shield.cell.ShieldViewCell
import com.pellalix.niItem.home_index.model.HomeVenuesCardGroupUIModel
import com.pellalix.niItem.home_index.model.HomeVenuesCardItemUIModel
import com.pellalix.niItem.home_index.model.HomeVenuesCardUIModel
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellHomeChildVenuesBinding
import com.pellalix.niitem.databinding.CellHomeChildVenuesCardBinding
import com.pellalix.niitem.databinding.CellHomeChildVenuesCardItemBinding
import com.pellalix.niitem.databinding.CellHomeChildVenuesCardRootBinding
import com.obrerex.ubt.UbtManger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import me.gujun.android.span.span

class HomeVenuesCardCell(context: Context, private val pageId: String, private val listener: VenuesCardListener) :
    ShieldViewCell(context) {

    /**
     * getData's outer list gives the rows; in each inner list only elements 0 and 1 are used, as
     * the left and right cards.
     */
    interface VenuesCardListener {
        fun getData(): List<List<HomeVenuesCardUIModel>>

        fun getCacheBinding(): CellHomeChildVenuesBinding?

        fun getCoroutineScope(): CoroutineScope

        fun onCardItemOnClick(model: HomeVenuesCardItemUIModel)

        fun dataNotChange(): Boolean
    }


    /**
     * Empty data gives zero sections, which hides the cell; otherwise there is one section with
     * one row holding every card row.
     */
    override fun getSectionCount(): Int {
        val data = listener.getData()
        return if (data.isNotEmpty()) 1 else 0
    }

    override fun getRowCount(sectionPosition: Int): Int {
        return 1
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return 0
    }

    override fun showDivider(sectionPosition: Int, rowPosition: Int): Boolean {
        return false
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        // A cached binding is returned as it is, with no rows rebuilt, so its tagged rows must
        // already match the data for updateView to find them. Each inner list needs at least one
        // model, since first() throws on an empty list.
        val binding = listener.getCacheBinding() ?: CellHomeChildVenuesBinding.inflate(LayoutInflater.from(context), parent, false).also { binding ->
            binding.run {
                val data = listener.getData()
                data.forEachIndexed { index, venuesCardRowData ->
                    val leftData = venuesCardRowData.first()
                    val rightData = venuesCardRowData.elementAtOrNull(1)
                    // Each row is tagged 10000 + index so updateView can find it again
                    llContainer.addView(createCardRow(leftData, rightData).apply { this.tag = 10000 + index })
                    // Dividers go only between rows, so 3 rows get 2 dividers; the dividers carry
                    // no tag, which keeps the 10000 + index lookup exact.
                    if (index != data.size - 1) {
                        llContainer.addView(createDividerView())
                    }
                }
            }
        }
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) return

        // When the listener reports unchanged data, any loop already running keeps going with its
        // earlier data.
        if (listener.dataNotChange()) return

        // Cancelling first keeps one rotation loop per cell; the new loop works on the data list
        // read just below, not on later getData results.
        job?.cancel()
        job = null
        val data = listener.getData()
        if (null == job) {

            // Rotates the card items every three seconds while the scope is active
            job = listener.getCoroutineScope().launch {
                if (!isActive) {
                    return@launch
                }
                if (data.isEmpty()) {
                    return@launch
                }
                // The first swap waits three seconds, so the non-animated state set up by
                // createVenuesCardView2 is shown first.
                delay(3000L)
                while (true) {
                    // The binding is recreated each pass from the bound view, so the loop follows
                    // whatever view updateView was last given.
                    val binding = CellHomeChildVenuesBinding.bind(view)
                    data.forEachIndexed { index, venuesCardRowData ->
                        val leftData = venuesCardRowData.first()
                        val rightData = venuesCardRowData.elementAtOrNull(1)

                        // Rows without a matching tag, for example in a cached layout that has
                        // fewer rows than the data, are skipped.
                        val venuesCardRootView = binding.llContainer.findViewWithTag<View>(10000 + index) ?: return@forEachIndexed
                        venuesCardRootView.findViewWithTag<View>(111)?.let { leftView ->
                            CellHomeChildVenuesCardBinding.bind(leftView).also {
                                updateCardGroup(leftData.showAnimation, it.item1, it.item2, leftData.itemGroup)
                            }
                        }
                        venuesCardRootView.findViewWithTag<View>(222)?.let { rightView ->
                            if (rightData != null)
                                CellHomeChildVenuesCardBinding.bind(rightView).also {
                                    updateCardGroup(rightData.showAnimation, it.item1, it.item2, rightData.itemGroup)
                                }
                        }

                    }
                    // The loop has no exit of its own; it stops when the job is cancelled, either
                    // through these checks or through delay throwing on cancellation.
                    if (!isActive) {
                        return@launch
                    }
                    if (data.isEmpty()) {
                        return@launch
                    }
                    delay(3000L)
                }

            }
        }
    }

    /**
     * Holds the current rotation loop so the next updateView can cancel it.
     */
    private var job: Job? = null

    /**
     * The divider is a 1-pixel line the full screen width.
     */
    fun createDividerView(): View {
        return View(context).also {
            it.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also { params ->
                params.width = DensityUtil.getScreenWidth()
                params.height = 1
            }
            it.setBackgroundColor(ColorUtil.getColor(R.color.colorE5E5E5))
        }
    }

    fun createCardRow(venuesCardLeft: HomeVenuesCardUIModel, venuesCardRight: HomeVenuesCardUIModel?): LinearLayout {
        // Two cards share the screen width minus 12dp on each side; for a 1080px screen at density
        // 3, that is (1080 - 72) / 2 = 504px.
        val viewWidth = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(12) * 2) / 2
        return LinearLayout(context).also {
            it.orientation = LinearLayout.HORIZONTAL
            it.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            // Left card is tagged 111, right card 222
            it.addView(createVenuesCardView2(venuesCardLeft, viewWidth).root.also { view ->
                view.tag = 111
            })
            if (venuesCardRight != null) {
                it.addView(createVenuesCardView2(venuesCardRight, viewWidth).root.also { view ->
                    view.tag = 222
                })
            }
        }
    }

    private fun createVenuesCardView2(data: HomeVenuesCardUIModel, viewWidth: Int): CellHomeChildVenuesCardBinding {
        // The layout is inflated without a parent, so its layout params are set by hand below.
        val binding = CellHomeChildVenuesCardBinding.inflate(LayoutInflater.from(context))

        val params = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also {
            it.width = viewWidth
        }
        binding.root.layoutParams = params
        binding.run {
            tvTitle.text = data.titleText
            ivTag.run {
                load {
                    imageView = ivTag
                    source = data.tagImageUrl
                    crossFade = true
                }
            }
            // Passing false leaves itemGroup.index unchanged, so the top and bottom items show the
            // same group and nothing fades.
            updateCardGroup(false, item1, item2, data.itemGroup)
        }

        return binding
    }

    /**
     * Each card has a left and a right column, each with a top and a bottom item. From every group
     * in groupList, element 0 goes to the left column and element 1 to the right. The index wraps
     * to 0 once past the end. With animation on, the stored index moves forward: for a size of 3
     * and an index of 2, group 2 fades out while group 0 fades in, and the next call shows 0 going
     * to 1. An empty groupList hides all four items.
     */
    private fun updateCardGroup(
        isAnimation: Boolean,
        lItemBinding: CellHomeChildVenuesCardRootBinding,
        rItemBinding: CellHomeChildVenuesCardRootBinding,
        itemGroup: HomeVenuesCardGroupUIModel
    ) {
        lItemBinding.run {
            // Clearing first drops the fillAfter alpha left by the previous fade, so the top items
            // are visible again before they fade out.
            itemTop.root.clearAnimation()
            itemBottom.root.clearAnimation()
            rItemBinding.run {
                itemTop.root.clearAnimation()
                itemBottom.root.clearAnimation()
                val endIndex1 = itemGroup.groupList.size - 1
                val index1 = if (itemGroup.index > endIndex1) 0 else itemGroup.index

                val data1 = itemGroup.groupList.elementAtOrNull(index1)
                if (isAnimation) {
                    // The index is stored on the shared model, so the rotation position carries
                    // over between calls and rebinds.
                    itemGroup.index = index1 + 1
                }

                val endIndex2 = itemGroup.groupList.size - 1
                val index2 = if (itemGroup.index > endIndex2) 0 else itemGroup.index
                val data2 = itemGroup.groupList.elementAtOrNull(index2)


                // Top items show the current group and fade out, bottom items show the next group and fade in
                val item4 = lItemBinding.itemTop
                // INVISIBLE rather than GONE keeps a missing item's space, so the card layout does
                // not shift.
                data1?.elementAtOrNull(0).also {
                    if (it == null) {
                        item4.root.visibility = View.INVISIBLE
                    } else {
                        bindCardItem(item4, it)
                        item4.root.visibility = View.VISIBLE
                        if (isAnimation) {
                            item4.root.startAnimation(createFadeOutAnimation())
                        }
                    }
                }
                val item2 = lItemBinding.itemBottom
                data2?.elementAtOrNull(0).also {
                    if (it == null) {
                        item2.root.visibility = View.INVISIBLE
                    } else {
                        bindCardItem(item2, it)
                        item2.root.visibility = View.VISIBLE
                        if (isAnimation) {
                            item2.root.startAnimation(createFadeInAnimation())
                        }
                    }
                }
                val item3 = rItemBinding.itemTop
                data1?.elementAtOrNull(1).also {
                    if (it == null) {
                        item3.root.visibility = View.INVISIBLE
                    } else {
                        bindCardItem(item3, it)
                        item3.root.visibility = View.VISIBLE
                        if (isAnimation) {
                            item3.root.startAnimation(createFadeOutAnimation())
                        }
                    }
                }
                val item1 = rItemBinding.itemBottom
                data2?.elementAtOrNull(1).also {
                    if (it == null) {
                        item1.root.visibility = View.INVISIBLE
                    } else {
                        bindCardItem(item1, it)
                        item1.root.visibility = View.VISIBLE
                        if (isAnimation) {
                            item1.root.startAnimation(createFadeInAnimation())
                        }
                    }
                }

            }
        }
    }

    /**
     * Loads the item image with 5dp rounded corners and shows the badge only when its URL is
     * non-empty. The price is built as a 10sp currency sign followed by a 13sp amount.
     */
    private fun bindCardItem(binding: CellHomeChildVenuesCardItemBinding, data: HomeVenuesCardItemUIModel) {
        binding.run {
            ivItem.run {
                load {
                    imageView = ivItem
                    source = data.itemImageUrl
                    borderRadius = DensityUtil.dpToPxF(5F)
                    crossFade = true
                }
            }
            if (data.itemBadgeUrl.isEmpty()) {
                ivBadge.visibility = View.INVISIBLE
            } else {
                ivBadge.run {
                    load {
                        imageView = ivBadge
                        source = data.itemBadgeUrl
                        crossFade = true
                    }
                }
                ivBadge.visibility = View.VISIBLE
            }
            tvItemPrice.text = span {
                span("¥") {
                    textSize = DensityUtil.spToPx(10)
                }
                span(data.itemPrice) {
                    textSize = DensityUtil.spToPx(13)
                }
            }.build()
            tvBrandName.text = data.brandName
            // Each bind replaces the click listener, so a click reports the item currently shown
            // in that view.
            root.setOnClickListener {
                reportCardItemClick(data,data.productId,data.topic)
            }
        }
    }

    /**
     * Sends a click event for the page with topic as ad_name and the product id, then passes the
     * model on to the listener.
     */
    private fun reportCardItemClick(
        data: HomeVenuesCardItemUIModel,
        product_id: String,
        topic: String
    ) {
        UbtManger.trackClick("3.98.0.0",pageId, hashMapOf<String,String>(
            Pair("ad_name",topic),
            Pair("product_id",product_id))
        )
        listener.onCardItemOnClick(data)
    }

    /**
     * The one-second fades end well inside the three-second interval; fillAfter keeps their final
     * alpha until the next updateCardGroup clears it.
     */
    private fun createFadeOutAnimation(): Animation = AlphaAnimation(1F, 0F).also {
        it.duration = 1000L
        it.fillAfter = true
    }

    private fun createFadeInAnimation(): Animation = AlphaAnimation(0F, 1F).also {
        it.duration = 1000L
        it.fillAfter = true
    }
}
