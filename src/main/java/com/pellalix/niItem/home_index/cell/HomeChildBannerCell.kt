/*
 * Renders one home-screen section with up to four blocks: a paged brand banner with up to three
 * brand cards, one or two rows of dot shortcuts, and an activity carousel, all read from
 * listener.getData(). onCreateView inflates the binding once, fixes the card widths and installs
 * the carousel adapter. updateView then rebinds every block from a fresh HomeTopModel unless the
 * listener reports no change. Each block hides itself when its list is empty, and the section
 * count drops to zero when all four are. Clicks go back through Listener, and the only state kept
 * across binds is currentIndex, the banner page picked with the change button, which swaps the
 * cards with a two-stage flip.
 */
package com.pellalix.niItem.home_index.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.annotation.Px
import app.image.load
import app.common.ui.anim.Flip3dAnimation
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.createDrawable
import app.shield.cell.ShieldViewCell
import com.pellalix.niItem.home_index.adapter.BannerActivityAdapter
import com.pellalix.niItem.home_index.model.HomeBannerItemUIModel
import com.pellalix.niItem.home_index.model.HomeBannerUIModel
import com.pellalix.niItem.home_index.model.HomeDotModel
import com.pellalix.niItem.home_index.model.HomeTopModel
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellHomeChildBannerBinding
import com.pellalix.niitem.databinding.CellHomeChildBannerItemBinding
import com.pellalix.niitem.databinding.CellHomeDotBinding
import com.pellalix.viewmodel.business.api.marketing.model.BannerItemEntity

class HomeChildBannerCell(context: Context, val listener: Listener) : ShieldViewCell(context) {

    private val screenWidth = DensityUtil.getScreenWidth()

    /**
     * Keeps the 375:245 width-to-height ratio; for example, a 1080 px wide screen gives 1080 * 245
     * / 375 = 705 px after integer division.
     */
    private val bannerHeight = DensityUtil.getScreenWidth() * 245 / 375

    /**
     * Three cards share the width left after 14dp side padding and two 8dp gaps. If dpToPx(14) is
     * 42 and dpToPx(8) is 24, a 1080 px screen gives (1080 - 84 - 48) / 3 = 316 px per card.
     */
    private val itemWidth = (screenWidth - DensityUtil.dpToPx(14) * 2 - DensityUtil.dpToPx(8) * 2) / 3

    /**
     * Used when a dot row has more than five entries: the width is sized so about five and a half
     * dots fit across, leaving the next one cut off. With 12dp = 36 px and 14dp = 42 px on 1080
     * px, this is (1080 - 36 - 210) / 5.5 = 151.6, truncated to 151.
     */
    private val scrollDotWidth = ((DensityUtil.getScreenWidth() - DensityUtil.dpToPx(12) - DensityUtil.dpToPx(14) * 5) / 5.5).toInt()

    /**
     * Same space split over exactly five dots for rows of five or fewer; the example above gives
     * 834 / 5.0 = 166.
     */
    private val fixedDotWidth = ((DensityUtil.getScreenWidth() - DensityUtil.dpToPx(12) - DensityUtil.dpToPx(14) * 5) / 5.0).toInt()

    /**
     * Changed only by the change button's click handler, which wraps it back to 0 after the last
     * page.
     */
    private var currentIndex = 0

    /**
     * Returning 0 removes the whole section when all four lists are empty; any non-empty list
     * gives one section, whose empty blocks are hidden later in updateView.
     */
    override fun getSectionCount(): Int {
        val data = listener.getData()
        val bannerList = data.bannerList
        val topDotList = data.dotTopList
        val bottomDotList = data.dotBottomList
        val bannerItems = data.bannerItemList
        return if (bannerList.isNullOrEmpty() && topDotList.isEmpty() && bottomDotList.isEmpty() && bannerItems.isEmpty()) {
            0
        } else {
            1
        }
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val vb = CellHomeChildBannerBinding.inflate(LayoutInflater.from(context), parent, false)

        val backgroundDrawable = createDrawable {
            setColor(ColorUtil.getColor(R.color.colorFFFFFF))
            setRadius(5f)
        }

        vb.item1.vBottom.background = backgroundDrawable
        vb.item2.vBottom.background = backgroundDrawable
        vb.item3.vBottom.background = backgroundDrawable

        // 动态修改 ui 样式
        (vb.item1.root.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.width = itemWidth
            it.weight = 0f
            vb.item1.root.layoutParams = it
        }
        (vb.item2.root.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.width = itemWidth
            it.weight = 0f
            vb.item2.root.layoutParams = it
        }
        (vb.item3.root.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.width = itemWidth
            it.weight = 0f
            vb.item3.root.layoutParams = it
        }

        vb.bannerActivity.run {
            // 设置轮循时间间隔
            setLoopTime(4_000)
            // 设置 banner 适配器
            setAdapter(BannerActivityAdapter(listener))
        }
        return vb.root
    }

    override fun updateView(
        convertView: View?,
        sectionPosition: Int,
        rowPosition: Int,
        parent: ViewGroup?
    ) {

        // When dataNotChange() is true the existing views, and any flip already running, are left
        // as they are.
        if (convertView == null) return
        if (listener.dataNotChange()) return

        val model = listener.getData()
        val vb = CellHomeChildBannerBinding.bind(convertView)

        // 更新 banner 区域
        updateBanner(vb, model.bannerList)

        // 更新点状数据
        bindDots(vb, model.dotTopList, model.dotBottomList)

        // 品牌活动
        bindActivityBanner(vb, model.bannerItemList)
    }

    /**
     * Shows page currentIndex of bannerList: its background image and click on clBanner, then its
     * first three items as cards. Pages after this bind are handled by the change button.
     */
    private fun updateBanner(vb: CellHomeChildBannerBinding, bannerList: List<HomeBannerUIModel>) {
        if (bannerList.isNullOrEmpty()) {
            vb.clBanner.visibility = View.GONE
            return
        }

        // currentIndex lives on the cell, not the data, so a rebind shows the page last reached
        // with the change button. If the new list is shorter, the index goes back to the first
        // page.
        if (currentIndex > bannerList.size - 1) currentIndex = 0
        val itemModel: HomeBannerUIModel? = bannerList.getOrNull(currentIndex)
        if (itemModel == null) {
            vb.clBanner.visibility = View.VISIBLE
            return
        }
        val bannerItems: List<HomeBannerItemUIModel> = itemModel.itemUIList

        // The background image and the clBanner click stay tied to itemModel from this bind; the
        // change button below only replaces the three cards.
        vb.clBanner.run {

            // ui
            layoutParams = layoutParams.apply {
                width = screenWidth
                height = bannerHeight
            }

            // click
            setOnClickListener(BannerBrandClickListener(itemModel))

            // img
            load {
                imageView = vb.ivBg
                source = itemModel.bgUrl
                ossWidth = 700
            }

            visibility = View.VISIBLE
        }

        // 若只有一个场景品牌，隐藏跳过按钮
        if (bannerList.size == 1) {
            vb.tvChange.visibility = View.INVISIBLE
        } else {
            vb.tvChange.run {

                visibility = View.VISIBLE

                // The handler captures this bind's bannerList, so it keeps cycling through that
                // list until the next rebind installs a new handler. With three pages and
                // currentIndex 2, one tap gives 3, which wraps to 0.
                setOnClickListener {

                    // 下一层
                    currentIndex += 1
                    if (currentIndex > (bannerList.size - 1)) {
                        // 最后一项了，则重置到首页
                        currentIndex = 0
                    }

                    // 指定数据
                    val nextBannerItems = bannerList.getOrNull(currentIndex)?.itemUIList ?: return@setOnClickListener

                    // 更新数据
                    nextBannerItems.getOrNull(0)?.let { brandModel1Temp ->
                        val view = vb.item1.root
                        view.visibility = View.VISIBLE
                        view.startAnimation(createFlipOutAnimation(view) {
                            adapterCartView(vb.item1, brandModel1Temp)
                            view.startAnimation(createFlipInAnimation(view))
                        })
                    } ?: run { vb.item1.root.visibility = View.INVISIBLE }
                    nextBannerItems.getOrNull(1)?.let { brandModel2Temp ->
                        val view = vb.item2.root
                        view.visibility = View.VISIBLE
                        view.startAnimation(createFlipOutAnimation(view) {
                            adapterCartView(vb.item2, brandModel2Temp)
                            view.startAnimation(createFlipInAnimation(view))
                        })
                    } ?: run { vb.item2.root.visibility = View.INVISIBLE }
                    nextBannerItems.getOrNull(2)?.let { brandModel3Temp ->
                        val view = vb.item3.root
                        view.visibility = View.VISIBLE
                        view.startAnimation(createFlipOutAnimation(view) {
                            adapterCartView(vb.item3, brandModel3Temp)
                            view.startAnimation(createFlipInAnimation(view))
                        })
                    } ?: run { vb.item3.root.visibility = View.INVISIBLE }
                    // Called without waiting for the flips, so margins change at the moment of the
                    // tap while the cards are still animating.
                    layoutBannerItems(vb, nextBannerItems.size)
                }
            }
        }

        // 品牌数据
        val itemModel1 = bannerItems.getOrNull(0)
        // INVISIBLE keeps the empty slot's space, but layoutBannerItems then re-spaces the visible
        // cards for the actual count.
        if (itemModel1 == null) {
            vb.item1.root.visibility = View.INVISIBLE
        } else {
            adapterCartView(vb.item1, itemModel1)
            vb.item1.root.visibility = View.VISIBLE
        }

        val itemModel2 = bannerItems.getOrNull(1)
        if (itemModel2 == null) {
            vb.item2.root.visibility = View.INVISIBLE
        } else {
            adapterCartView(vb.item2, itemModel2)
            vb.item2.root.visibility = View.VISIBLE
        }

        val itemModel3 = bannerItems.getOrNull(2)
        if (itemModel3 == null) {
            vb.item3.root.visibility = View.INVISIBLE
        } else {
            adapterCartView(vb.item3, itemModel3)
            vb.item3.root.visibility = View.VISIBLE
        }

        layoutBannerItems(vb, bannerItems.size)
    }

    /**
     * Lays out the cards by count. With 1, item1 is centered: (1080 - 316) / 2 = 382 px start
     * margin. With 2, the row splits into three equal gaps: (1080 - 632) / 3 = 149 px before each
     * card. Any other size, including 0 and 3, restores the 14dp padding with 8dp between cards.
     */
    private fun layoutBannerItems(vb: CellHomeChildBannerBinding, size: Int) {
        if (size == 1) {

            vb.llItems.setPadding(0, 0, 0, 0)

            val splitWidth = (screenWidth - itemWidth) / 2
            vb.item1.root.layoutParams = (vb.item1.root.layoutParams as? LinearLayout.LayoutParams)?.apply {
                marginStart = splitWidth
            }

        } else if (size == 2) {

            vb.llItems.setPadding(0, 0, 0, 0)

            val splitWidth = (screenWidth - itemWidth * 2) / 3
            vb.item1.root.layoutParams = (vb.item1.root.layoutParams as? LinearLayout.LayoutParams)?.apply {
                marginStart = splitWidth
            }
            vb.item2.root.layoutParams = (vb.item2.root.layoutParams as? LinearLayout.LayoutParams)?.apply {
                marginStart = splitWidth
            }
        } else {
            vb.llItems.setPadding(DensityUtil.dpToPx(14), 0, DensityUtil.dpToPx(14), 0)

            val splitWidth = DensityUtil.dpToPx(8)
            vb.item1.root.layoutParams = (vb.item1.root.layoutParams as? LinearLayout.LayoutParams)?.apply {
                marginStart = DensityUtil.dpToPx(0)
            }
            vb.item2.root.layoutParams = (vb.item2.root.layoutParams as? LinearLayout.LayoutParams)?.apply {
                marginStart = splitWidth
            }
            vb.item3.root.layoutParams = (vb.item3.root.layoutParams as? LinearLayout.LayoutParams)?.apply {
                marginStart = splitWidth
            }
        }
    }

    /**
     * 绑定跟新 dot
     */
    private fun bindDots(vb: CellHomeChildBannerBinding, topDotList: List<HomeDotModel>, bottomDotList: List<HomeDotModel>) {

        if (topDotList.isEmpty() && bottomDotList.isEmpty()) {
            vb.hScrollview.visibility = View.GONE
            return
        }

        // Views are rebuilt from scratch on each bind; removeAllViews drops the previous rows
        // before up to two new ones are added.
        vb.llDots.run {

            // 清空原有数据后更新
            this.removeAllViews()

            // Both rows take their dot width from the longer list, so their dots line up. For
            // example, with seven top dots and three bottom dots, both rows use scrollDotWidth.
            val size = maxOf(topDotList.size, bottomDotList.size)
            val dotItemWidth = if (size > 5) scrollDotWidth else fixedDotWidth

            if (topDotList.isEmpty() && bottomDotList.isEmpty()) {
                vb.flDotCorner.visibility = View.INVISIBLE
            } else {
                vb.flDotCorner.visibility = View.VISIBLE
            }

            if (topDotList.isNotEmpty()) {
                // 创建 dot 的 container 容器 . --子view是否进行分割
                val dotLayout = createDotLayout(topDotList, dotItemWidth)
                this.addView(dotLayout)
            }

            // The bottom row gets 12dp of space above it; the top row uses the layout params set
            // in createDotLayout.
            if (bottomDotList.isNotEmpty()) {
                // 创建 dot 的 container 容器 . --子view是否进行分割
                val dotLayout = createDotLayout(bottomDotList, dotItemWidth)
                // 设置 margin
                this.addView(dotLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = DensityUtil.dpToPx(12)
                })
            }

            vb.hScrollview.visibility = View.VISIBLE
        }
    }

    /**
     * 品牌活动-绑定数据
     */
    private fun bindActivityBanner(vb: CellHomeChildBannerBinding, bannerItems: List<BannerItemEntity>) {
        // The carousel data is set only when the adapter is a BannerActivityAdapter, which
        // onCreateView installs.
        if (bannerItems.isEmpty()) {
            vb.clActivityBanner.visibility = View.GONE
        } else {
            vb.bannerActivity.run {
                (adapter as? BannerActivityAdapter)?.setDatas(bannerItems)
            }
            vb.clActivityBanner.visibility = View.VISIBLE
        }
    }

    /**
     * 创建 dot 子 item 构造元素
     */
    private fun createDotLayout(data: List<HomeDotModel>, itemWidth: Int): LinearLayout {
        // Only called with a non-empty list, so size + 1 is never zero. For five or fewer dots,
        // the screen width left after the dots is split into size + 1 equal gaps, and each dot
        // gets one gap as its start margin. For example, 4 dots of 166 px on 1080 px give (1080 -
        // 664) / 5 = 83 px.
        var margin = 0
        val size = data.size
        margin = if (size > 5) 0 else (DensityUtil.getScreenWidth() - itemWidth * size) / (size + 1)

        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            data.forEachIndexed { index: Int, item ->
                val indexView = if (size > 5) {
                    if (index == 0) {
                        createDotView(itemWidth, DensityUtil.dpToPx(12), DensityUtil.dpToPx(14), item)
                    } else {
                        if (size - 1 == index) {
                            createDotView(itemWidth, DensityUtil.dpToPx(0), DensityUtil.dpToPx(12), item)
                        } else {
                            createDotView(itemWidth, DensityUtil.dpToPx(0), DensityUtil.dpToPx(14), item)
                        }
                    }
                } else {
                    createDotView(itemWidth, margin, 0, item)
                }
                this.addView(indexView.root)
            }
        }
    }

    /**
     * 创建 dot 子项 item
     */
    private fun createDotView(@Px width: Int, @Px marginStart: Int, @Px marginEnd: Int, dotModel: HomeDotModel): CellHomeDotBinding {
        // Inflated without a parent, so the binding carries no layout params; they are built here
        // from the given width and margins before the dot is added to its row.
        return CellHomeDotBinding.inflate(LayoutInflater.from(context)).apply {

            // 动态计算每个 item 的宽度
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.width = width
                this.marginStart = marginStart
                this.marginEnd = marginEnd
            }
            clDot.layoutParams = layoutParams

            // 图片加载
            load {
                imageView = ivType
                source = dotModel.typeImageUrl
                ossWidth = 300
            }

            // 是否加载 tag tag
            if (dotModel.tagImageUrl.isEmpty()) {
                ivTag.visibility = View.INVISIBLE
            } else {
                load {
                    imageView = ivTag
                    source = dotModel.tagImageUrl
                    ossWidth = 200
                }
                ivTag.visibility = View.VISIBLE
            }

            // 类型文字
            tvType.text = dotModel.typeText

            // 绑定被点击
            root.setOnClickListener {
                listener.onDotOnClick(dotModel)
            }
        }
    }

    /**
     * 跟新 banner 上的品牌数据
     */
    private fun adapterCartView(vb: CellHomeChildBannerItemBinding, itemUIModel: HomeBannerItemUIModel) {
        // cover
        load {
            imageView = vb.ivItem
            source = itemUIModel.itemUrl
            topLeftRadius = DensityUtil.dpToPxF(5f)
            topRightRadius = DensityUtil.dpToPxF(5f)
            ossWidth = 300
        }

        // logo
        load {
            imageView = vb.ivBrandLogo
            source = itemUIModel.brandLogoUrl
            borderRadius = DensityUtil.dpToPxF(2f)
            circleCrop = true
            ossWidth = 200
        }

        // tag text .
        vb.tvTag.text = itemUIModel.tagText

        // 绑定被点击
        vb.root.setOnClickListener {
            listener.onBannerBrandItemOnClick(itemUIModel)
        }
    }

    /**
     * Builds a quarter turn using 0 and 90 about the view's current center. fillAfter holds the
     * final frame until the listener, at the end of the animation, runs function (rebinding and
     * starting the flip-in). The center is read when this is called, so a view not yet laid out
     * has width 0 and pivots at 0.
     */
    private fun createFlipOutAnimation(view: View, function: (View) -> Unit): Animation {
        val centerX: Float = view.width / 2.0f
        val centerY: Float = view.height / 2.0f

        return Flip3dAnimation(context, 0.0f, 90.0f, centerX, centerY, 0.0f, true).apply {
            duration = 250
            fillAfter = true
            interpolator = LinearInterpolator()
            setAnimationListener(InvokingAnimationListener(function, view))
        }
    }

    /**
     * Second half of the flip, using 270 to 360 around the same center; it finishes the card swap
     * and nothing follows it, hence the no-op listener.
     */
    private fun createFlipInAnimation(view: View): Animation {
        val centerX: Float = view.width / 2.0f
        val centerY: Float = view.height / 2.0f
        return Flip3dAnimation(context, 270.0f, 360.0f, centerX, centerY, 0.0f, true).apply {
            duration = 250
            fillAfter = true
            interpolator = LinearInterpolator()
            setAnimationListener(NoOpAnimationListener())
        }
    }

    /**
     * The section always has one row of one view type and no divider; all variation comes from
     * hiding blocks inside that row.
     */
    override fun getRowCount(sectionPosition: Int): Int {
        return 1
    }

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun showDivider(sectionPosition: Int, rowPosition: Int): Boolean {
        return false
    }

    class NoOpAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(anim: Animation?) {
        }

        override fun onAnimationEnd(anim: Animation?) {
        }

        override fun onAnimationRepeat(anim: Animation?) {
        }
    }

    /**
     * Runs the given action with the stored view only when the animation ends. This is what chains
     * the flip-out to the rebind and the flip-in.
     */
    class InvokingAnimationListener(
        private val function: (View) -> Unit,
        private val view: View
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            function(view)
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }

    /**
     * Inner, so it can reach the cell's listener; it holds the page model that was current when
     * updateBanner set it.
     */
    inner class BannerBrandClickListener(private val model: HomeBannerUIModel) : View.OnClickListener {
        override fun onClick(v: View) {
            listener.onBannerBrandOnClick(model)
        }
    }

    interface Listener {

        /**
         * Read on every getSectionCount and updateView call, so each bind sees the latest model.
         */
        fun getData(): HomeTopModel

        /**
         * When true, updateView returns before binding anything.
         */
        fun dataNotChange(): Boolean

        /**
         * banner 点击事件
         */
        fun onBannerBrandOnClick(model: HomeBannerUIModel)

        /**
         * banner 品牌 - 事件
         */
        fun onBannerBrandItemOnClick(model: HomeBannerItemUIModel)

        /**
         * 品牌活动 - 事件
         */
        fun onBannerClick(item: BannerItemEntity)

        /**
         * dot - 点击事件
         */
        fun onDotOnClick(model: HomeDotModel)
    }
}
