/*
 * A two-tab selector that switches between H5 sharing and mini program sharing. When a tab is
 * clicked, its handler sets the selected colours and shows the indicator for that tab. It gives
 * the other tab the unselected colour and hides its indicator, then stores the chosen type and
 * calls the tab listener. Setting shareTabType from code calls performClick on the matching tab,
 * so the same styling, state update and callback run as for a user tap. The stored type starts as
 * H5 with no click, so the views show whatever the layout defines until a tab is chosen.
 */
package com.pellalix.share.view.share

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.placeorder.colors.ColorUtil
import com.pellalix.share.R
import com.pellalix.share.databinding.ViewShareTabBinding

class ShareTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * The default does nothing, so a tab choice made before setOnTabListener is called notifies
     * nobody.
     */
    private var mOnTabListener: (ShareTabType) -> Unit = {}
    private var mShareTabType: ShareTabType = ShareTabType.H5
    var shareTabType: ShareTabType
        get() = mShareTabType
        set(value) {
            mShareTabType = value
            when (value) {
                // performClick runs the handler below, which writes mShareTabType again and calls
                // mOnTabListener. Because of this, setting the property fires the listener even
                // when the value does not change.
                ShareTabType.H5 -> mViewShareTabBinding.shareH5Tab.performClick()
                ShareTabType.MINI -> mViewShareTabBinding.shareMiniTab.performClick()
            }
        }

    private lateinit var mViewShareTabBinding: ViewShareTabBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.view_share_tab, this, true)
        // The layout was already attached to this view, so binding against this view reaches the
        // newly added tab views.
        mViewShareTabBinding = ViewShareTabBinding.bind(this)

        // The click handlers update the backing field directly so the setter does not click again
        mViewShareTabBinding.shareH5Tab.setOnClickListener {
            val color = ColorUtil.getColor(R.color.colorC82519)
            val subColor = ColorUtil.getColor(R.color.colorE3928C)
            val unSelectColor = ColorUtil.getColor(R.color.color333333)
            mViewShareTabBinding.apply {
                tvH5Title.setTextColor(color)
                tvH5Subtitle.setTextColor(subColor)
                flShareH5Indicator.visibility = View.VISIBLE

                tvMiniTitle.setTextColor(unSelectColor)
                tvMiniSubtitle.setTextColor(unSelectColor)
                flShareMiniIndicator.visibility = View.INVISIBLE
            }
            mShareTabType = ShareTabType.H5
            // The listener runs after the styling and the state update, so reading shareTabType
            // inside the listener already returns H5.
            mOnTabListener(ShareTabType.H5)
        }
        // This mirrors the H5 handler with the selected and unselected styling swapped.
        mViewShareTabBinding.shareMiniTab.setOnClickListener {
            val color = ColorUtil.getColor(R.color.colorC82519)
            val subColor = ColorUtil.getColor(R.color.colorE3928C)
            val unSelectColor = ColorUtil.getColor(R.color.color333333)
            mViewShareTabBinding.apply {
                tvH5Title.setTextColor(unSelectColor)
                tvH5Subtitle.setTextColor(unSelectColor)
                flShareH5Indicator.visibility = View.INVISIBLE

                tvMiniTitle.setTextColor(color)
                tvMiniSubtitle.setTextColor(subColor)
                flShareMiniIndicator.visibility = View.VISIBLE
            }

            mShareTabType = ShareTabType.MINI
            mOnTabListener(ShareTabType.MINI)
        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setOnTabListener(onTabListener: (ShareTabType) -> Unit) {
        this.mOnTabListener = onTabListener
    }
}
