/*
 * Builds a strip of up to four activity cards over a background image and flips the cards to show
 * further activities when the list has more than four. Every count, view and click reads
 * `listener.doubleCommissionData` at call time, so the cell keeps no copy of the data.
 * `currentIndex` is a cursor shared by `onCreateView` and the flip callbacks: creation takes the
 * first cards from it, and each `updateView` moves every card on to the next model in turn,
 * wrapping to the start. A flip runs a flip-out animation; when it ends, the card is rebound to
 * the next model and an enter animation runs. Exposure callbacks pass only complete appear and
 * disappear events to the listener.
 */
package com.pellalix.niItem.home.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.util.load
import app.common.util.loadInside
import app.core.anim.Rotate3dAnimation
import app.placeorder.colors.DensityUtil
import app.theme.AppThemeManager
import app.view.cell.NiViewCell
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.feature.CellExposedInterface
import com.dianping.shield.feature.CellMoveStatusInterface
import com.pellalix.niitem.databinding.CellDoubleCommissionItemBinding
import com.pellalix.niitem.databinding.CellKingKongDoubleCommissionBinding
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.IndexDoubleCommissionActivityListModel
import com.pellalix.viewmodel.business.model.IndexDoubleCommissionResultModel

class KingKongDoubleCommissionCell(context: Context, private val listener: DoubleCommissionListener) :
    NiViewCell(context), CellExposedInterface, CellMoveStatusInterface {

    /**
     * Round-robin cursor into the activity list. It carries on across view creation and every flip
     * and is never reset here. With 6 items, creation uses indices 0 to 3, and the first flip
     * gives the cards 4, 5, 0 and 1.
     */
    private var currentIndex = 0

    interface DoubleCommissionListener {

        val doubleCommissionData: IndexDoubleCommissionResultModel?

        /**
         * 活动公共背景点击方法
         */
        fun onBackgroundOnClick(data: IndexDoubleCommissionResultModel?)

        /**
         * 活动卡片点击方法
         */
        fun onCardViewOnclick(model: IndexDoubleCommissionActivityListModel)

        /**
         * 判断是否展示翻转动画
         */
        fun showAnimation(): Boolean

        /**
         * 金刚位展示方法
         */
        fun onAppear()

        /**
         * 销毁曝光方法
         */
        fun onDisappear()

    }

    /**
     * A null result or an empty list gives zero sections, which hides the cell, so the later
     * methods can assume a non-empty list.
     */
    override fun getSectionCount(): Int {
        val list = listener.doubleCommissionData?.list ?: emptyList()
        return if (list.isNotEmpty()) 1 else 0
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellKingKongDoubleCommissionBinding.inflate(LayoutInflater.from(context), parent, false)
        val list = listener.doubleCommissionData?.list ?: emptyList()

        val screenWidth = DensityUtil.screenWidth()
        val viewHeight = DensityUtil.screenWidth() * 570 / 1125
        // Screen width minus a 26-unit margin on each side and three 6-unit gaps, split four ways.
        // On a 1080 px screen: dpToPx(26)=74 and dpToPx(6)=17, so (1080-148-51)/4 = 220 wide, and
        // 220*104/76 = 301 tall.
        val viewItemWidth = (screenWidth - dpToPx(26) * 2 - dpToPx(6) * 3) / 4
        val viewItemHeight = viewItemWidth * 104 / 76

        val itemList = mutableListOf<View>()
        // At most four cards are built even when the list is longer; a shorter list builds fewer
        // cards but keeps the four-card width.
        val length: Int = if (list.size >= 4) 4 else list.size
        for (i in 0 until length) {
            // Takes models from the shared cursor, so a recreated view goes on from where the
            // cursor stands rather than from index 0.
            val model = nextActivityModel(list)
            val itemView = CellDoubleCommissionItemBinding.inflate(LayoutInflater.from(context), parent, false)
            itemView.flTopRoot.layoutParams = itemView.flTopRoot.layoutParams.also {
                it.width = dpToPx(76)
                it.height = dpToPx(69)
            }
            itemView.tvCategoryName.layoutParams = itemView.tvCategoryName.layoutParams.also {
                it.width = dpToPx(60)
                it.height = dpToPx(16)
            }
            itemView.ivBrandLogo.layoutParams = itemView.ivBrandLogo.layoutParams.also {
                it.width = dpToPx(60)
                it.height = dpToPx(60)
            }
            itemView.tvCategoryName.text = model.categoryName ?: ""
            itemView.ivBrandLogo.load(model.brandLogo ?: "")
            itemView.tvBrandName.text = model.brandName ?: ""
            itemView.tvTitle.text = model.title ?: ""
            // The lambda captures this card's model; a flip later replaces this listener with one
            // bound to the new model.
            itemView.root.setOnClickListener { listener.onCardViewOnclick(model) }
            itemList.add(itemView.root)
        }
        (binding.llCard.layoutParams as ConstraintLayout.LayoutParams).also {
            it.marginStart = dpToPx(26)
            it.marginEnd = dpToPx(26)
        }

        // A spacer goes only between neighbouring cards, so children alternate card, spacer, card;
        // updateView depends on cards sitting at even indices.
        itemList.forEachIndexed { index, itemView ->
            binding.llCard.addView(itemView, binding.llCard.childCount, ViewGroup.LayoutParams(viewItemWidth, viewItemHeight))
            if (index != itemList.size - 1) {
                binding.llCard.addView(Space(context), binding.llCard.childCount, ViewGroup.LayoutParams(dpToPx(6), ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        val list = listener.doubleCommissionData?.list ?: emptyList()
        // Guards nextActivityModel, which would fail on an empty list.
        if (list.isEmpty()) return

        view?.let {
            val binding = CellKingKongDoubleCommissionBinding.bind(view)
            AppThemeManager.getCurrentTheme()?.applyTo(binding.ivThemeBg)
            binding.ivBg.loadInside(listener.doubleCommissionData?.bgImgUrl ?: "")
            binding.ivBg.setOnClickListener { listener.onBackgroundOnClick(listener.doubleCommissionData) }

            val currentViewList = mutableListOf<View>()
            for (i in 0 until binding.llCard.childCount) {
                // Cards sit at even indices, spacers between them at odd ones
                if (i == 0 || i % 2 == 0) {
                    val childView = binding.llCard.getChildAt(i)
                    // Android's cancel() fires onAnimationEnd for a running animation. Clearing
                    // the listener first stops an interrupted flip from advancing the cursor and
                    // starting an enter animation.
                    childView.animation?.setAnimationListener(null)
                    childView.animation?.cancel()
                    currentViewList.add(childView)
                }
            }

            // With four or fewer items every activity is already shown. Cards are left static
            // (their animations already cancelled) when there is nothing more to show or the
            // listener declines.
            if (list.size <= 4 || !listener.showAnimation()) return
            currentViewList.forEach {
                it.startAnimation(
                    createFlipOutAnimation(it) { view ->
                        val model = nextActivityModel(list)
                        val itemView = CellDoubleCommissionItemBinding.bind(view)
                        itemView.tvCategoryName.text = model.categoryName ?: ""
                        itemView.ivBrandLogo.load(model.brandLogo ?: "")
                        itemView.tvBrandName.text = model.brandName ?: ""
                        itemView.tvTitle.text = model.title ?: ""
                        itemView.root.setOnClickListener { listener.onCardViewOnclick(model) }
                        view.startAnimation(createEnterAnimation(view))
                    },
                )
            }
        }
    }

    /**
     * The pivot is the view's centre, taken from its current size; an unlaid-out view gives a
     * pivot at 0,0. fillAfter holds the last frame until the enter animation replaces it.
     */
    private fun createFlipOutAnimation(view: View, function: (View) -> Unit): Animation {
        val centerX = view.width / 2.0f
        val centerY = view.height / 2.0f
        val flipOutAnimation = Rotate3dAnimation(context, 0.0f, 90.0f, centerX, centerY, 0.0f, true)
        flipOutAnimation.duration = 250
        flipOutAnimation.fillAfter = true
        flipOutAnimation.interpolator = LinearInterpolator()
        flipOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) = Unit
            override fun onAnimationStart(animation: Animation?) = Unit
            override fun onAnimationEnd(animation: Animation?) = function.invoke(view)
        })
        return flipOutAnimation
    }

    /**
     * Second half of the flip, started from the flip-out's end callback with the same 250 ms
     * linear timing.
     */
    private fun createEnterAnimation(view: View): Animation {
        val centerX = view.width / 2.0f
        val centerY = view.height / 2.0f
        val flipOutAnimation = Rotate3dAnimation(context, 270f, 360.0f, centerX, centerY, 0.0f, true)
        flipOutAnimation.duration = 250
        flipOutAnimation.fillAfter = true
        flipOutAnimation.interpolator = LinearInterpolator()
        flipOutAnimation.setAnimationListener(EnterAnimationListener())
        return flipOutAnimation
    }

    /**
     * Does nothing at the end, so one flip cycle stops after the enter animation; the next flip
     * starts only with the next updateView.
     */
    class EnterAnimationListener : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) = Unit
        override fun onAnimationStart(animation: Animation?) = Unit
        override fun onAnimationEnd(animation: Animation?) {}
    }

    override fun maxExposeCount(section: Int, row: Int): Int = 1

    override fun getExposeScope(section: Int, row: Int): ExposeScope = ExposeScope.PX

    override fun exposeDuration(section: Int, row: Int): Long = 1L

    override fun stayDuration(section: Int, row: Int): Long = 1L

    override fun onExposed(section: Int, row: Int, count: Int) = Unit

    /**
     * Only a COMPLETE scope reaches the listener; null and partial scopes are ignored.
     */
    override fun onAppear(scope: ExposeScope?, direction: ScrollDirection?, sectionPosition: Int, rowPosition: Int) {
        scope?.let {
            if (ExposeScope.COMPLETE == scope) {
                LogUtil.instance.logMessage("金刚位翻牌子完整曝光")
                listener.onAppear()
            }
        }
    }

    /**
     * Mirrors onAppear: only complete disappearance is logged and forwarded.
     */
    override fun onDisappear(scope: ExposeScope?, direction: ScrollDirection?, sectionPosition: Int, rowPosition: Int) {
        scope?.let {
            if (ExposeScope.COMPLETE == scope) {
                LogUtil.instance.logMessage("金刚位翻牌子完全消失")
                listener.onDisappear()
            }
        }
    }

    /**
     * The wrap check runs before the read, so a cursor left past the end of a list that has since
     * shrunk goes back to 0 instead of going out of range.
     */
    private fun nextActivityModel(list: List<IndexDoubleCommissionActivityListModel>): IndexDoubleCommissionActivityListModel {
        if (currentIndex >= list.size) currentIndex = 0
        val model = list[currentIndex]
        currentIndex++
        return model
    }

    /**
     * Scales by screen width against a 375-unit design width, not by display density; integer
     * division truncates, so 26 on a 1080 px screen gives 74.
     */
    private fun dpToPx(dp: Int): Int {
        return dp * DensityUtil.screenWidth() / 375
    }


}
