/*
 * A ScrollView that inflates the promotion poster layout into itself and puts 3.5dp gaps between
 * the cells of the product grid. It exposes the measured height of the inner content layout. Its
 * own touch handling always declines the event.
 */
package com.pellalix.share.view.share

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ScrollView
import app.placeorder.colors.DensityUtil
import com.pellalix.share.databinding.ViewPromotionSharePosterBinding
import com.evdalin.common.view.GridDividerItemDecoration

class PromotionSharePosterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ScrollView(context, attrs, defStyle) {

    /**
     * Inflating with attachToParent set to true adds the poster layout straight into this
     * ScrollView as its child.
     */
    val binding: ViewPromotionSharePosterBinding = ViewPromotionSharePosterBinding.inflate(LayoutInflater.from(context), this, true)
    var downY = 0
    var scroll = false
    val mTouchSlop = 0

    init {
        // The 3.5dp value is converted to pixels, and toInt truncates it, so 10.5px becomes 10 for
        // both the horizontal and vertical gaps.
        val spacing = DensityUtil.dp(3.5f)
        binding.recyclerView.addItemDecoration(
            GridDividerItemDecoration(
                spacing.toInt(),
                spacing.toInt(),
                0
            )
        )

    }

    /**
     * This is only the value from the last measure pass, so it reads zero until contentLayout has
     * been measured.
     */
    val contentMeasureHeight: Int
        get() =  binding.contentLayout.measuredHeight


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false consumes no event here, and ScrollView's own drag handling is skipped
        // for events delivered to this method.
        return false
    }
}
