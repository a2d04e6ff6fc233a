/*
 * Restyles the two bottom buttons of a discounted product page. Each bind method branches on
 * UserSessionManager.isAgentRole(). Agent users get a price button and a forward button, and other
 * users get add-to-cart plus the price. In the ended and sold-out states both buttons turn grey.
 * The purchase binds also call showFloatView, which pins a badge above the price button inside
 * R.id.fl_float. Clicks go to the BottomActions helper.
 */
package com.pellalix.niItem.product_detail.theme.item_discount

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.allen.library.SuperButton
import com.pellalix.niItem.product_detail.agent.ProductDetailBottomAgent
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemDialogItemDiscountBinding
import com.pellalix.viewmodel.business.model.ProductDetailModel
import app.ui.buttonstyle.ButtonStyles
import app.productdetail.actions.BottomActions
import app.placeorder.colors.dp
import app.placeorder.colors.DensityUtil.sp
import app.placeorder.colors.measureAutoHeight
import app.placeorder.colors.measureAutoWidth
import app.session.UserSessionManager
import app.ext.statusBarHeight
import me.gujun.android.span.span

/**
 * Each bind call overwrites the style, text, listener and visibility of both buttons, so the last
 * call decides what is shown.
 */
class ItemDiscountBottomMenuTheme(
    @JvmField val agent: ProductDetailBottomAgent,
    @JvmField val model: ProductDetailModel,
    @JvmField val leftButton: SuperButton,
    @JvmField val rightButton: SuperButton
) {
    /**
     * Built once from the agent (passed in twice) and the model, and the click methods below
     * forward to it.
     */
    @JvmField
    val buttonActionHelper = BottomActions(agent, model, agent)

    /**
     * Agent users get a grey 已结束 button and a grey forward button. Others get only the grey 已结束
     * button, and the right button is hidden.
     */
    fun bindEndedState() {
        if (UserSessionManager.isAgentRole()) {
            // 结束时
            // 与卖完时样式一致
            ButtonStyles.applyGreyStyle(leftButton)
            leftButton.setText("已结束")
            leftButton.setOnClickListener(EndedClickListener)
            //转发
            ButtonStyles.applyGreyStyle(rightButton)
            rightButton.setText("转发")
            rightButton.setOnClickListener(ForwardClickListener)
            rightButton.visibility = View.VISIBLE
        } else {
            ButtonStyles.applyGreyStyle(leftButton)
            leftButton.setText("已结束")
            leftButton.setOnClickListener(EndedOnlyClickListener)
            rightButton.visibility = View.GONE
        }
    }

    /**
     * Same as bindEndedState, but with the 已售罄 text and the sold-out listener objects.
     */
    fun bindSoldOutState() {
        if (UserSessionManager.isAgentRole()) {
            // 按结束样式
            ButtonStyles.applyGreyStyle(leftButton)
            leftButton.setText("已售罄")
            leftButton.setOnClickListener(SoldOutClickListener)
            //转发
            ButtonStyles.applyGreyStyle(rightButton)
            rightButton.setText("转发")
            rightButton.setOnClickListener(SoldOutForwardClickListener)
            rightButton.visibility = View.VISIBLE
        } else {
            ButtonStyles.applyGreyStyle(leftButton)
            leftButton.setText("已售罄")
            leftButton.setOnClickListener(SoldOutOnlyClickListener)
            rightButton.visibility = View.GONE
        }
    }


    /**
     * Binds the same styles, texts, listeners and badge as bindPurchaseState.
     */
    fun bindPurchaseStateAlt() {
        if (UserSessionManager.isAgentRole()) {
            ButtonStyles.applyPinkStyle(leftButton)
            leftButton.setText(buildDiscountPrice())
            leftButton.setOnClickListener { onLeftClick() }
            ButtonStyles.applyRedStyle(rightButton)
            rightButton.setText("转发")
            rightButton.setOnClickListener { onForwardClick() }
            rightButton.visibility = View.VISIBLE
            showFloatView(leftButton)
        } else {
            ButtonStyles.applyOrangeStyle(leftButton)
            leftButton.setText("加入购物车")
            leftButton.setOnClickListener { onAddToCartClick() }
            ButtonStyles.applyPinkStyle(rightButton)
            rightButton.setText(buildDiscountPrice())
            rightButton.setOnClickListener { onAddToCartClick() }
            rightButton.visibility = View.VISIBLE
            showFloatView(rightButton)
        }
    }

    /**
     * For agent users, the left button is a pink price button that opens the buy dialog and the
     * right is a red forward button. For others, the left is an orange add-to-cart button and the
     * right a pink price button, and both call onAddToCartClick. The badge is anchored to
     * whichever button shows the price.
     */
    fun bindPurchaseState() {
        if (UserSessionManager.isAgentRole()) {
            ButtonStyles.applyPinkStyle(leftButton)
            leftButton.setText(buildDiscountPrice())
            leftButton.setOnClickListener { onLeftClick() }
            ButtonStyles.applyRedStyle(rightButton)
            rightButton.setText("转发")
            rightButton.setOnClickListener { onForwardClick() }
            rightButton.visibility = View.VISIBLE
            showFloatView(leftButton)
        } else {
            ButtonStyles.applyOrangeStyle(leftButton)
            leftButton.setText("加入购物车")
            leftButton.setOnClickListener { onAddToCartClick() }
            ButtonStyles.applyPinkStyle(rightButton)
            rightButton.setText(buildDiscountPrice())
            rightButton.setOnClickListener { onAddToCartClick() }
            rightButton.visibility = View.VISIBLE
            showFloatView(rightButton)
        }
    }

    /**
     * Puts a badge over the top-right of view inside fl_float, replacing any badge already there.
     */
    fun showFloatView(view: View) {
        // Posted so that the button's width and screen position are read after layout.
        view.post {
            // requireView throws if the host fragment has no view when this runs.
            val viewRoot = agent.hostFragment.requireView()
            val flFloat = viewRoot.findViewById<FrameLayout>(R.id.fl_float)
            flFloat.removeAllViews()
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val x = location[0]
            // The status bar height is removed here, and both placement passes add it back.
            val y = location[1] - agent.statusBarHeight
            val binding = ItemDialogItemDiscountBinding.inflate(LayoutInflater.from(agent.context))
            val root = binding.root
            root.post {
                // This cast holds because addView below attaches root with
                // FrameLayout.LayoutParams.
                val paramTmp = root.layoutParams as FrameLayout.LayoutParams
                // Example: with x=100, a button width of 300 and a badge width of 120, l = 280 +
                // dp(6), so the badge's right edge sits dp(6) past the button's right edge. With
                // the button top at screen y 900 and a badge height of 60, t = 840, which puts the
                // badge's bottom on the button's top.
                val l = x + view.width - root.width + dp(6)
                val t = y - root.height + agent.statusBarHeight
                paramTmp.leftMargin = l
                paramTmp.topMargin = t
                root.layoutParams = paramTmp
                root.visibility = View.VISIBLE
            }
            // Clicking the badge clears fl_float, which removes the badge.
            root.setOnClickListener(ClearLayoutClickListener(flFloat))
            // The first placement uses measured sizes and no dp(6) shift. The posted block above
            // then redoes it using the laid-out size.
            val left = x + view.width - root.measureAutoWidth()
            val top = y - root.measureAutoHeight() + agent.statusBarHeight

            val layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            layoutParams.leftMargin = left
            layoutParams.topMargin = top
            flFloat.addView(root, layoutParams)
        }
    }


    /**
     * Builds a two-line label: the coupon price at 14sp, then 券后价 抢 > at 10sp.
     */
    fun buildDiscountPrice(): SpannableStringBuilder {
        val builder = span {
            // A null singleCouponPrice leaves only "¥ ".
            span("¥ " + (model.singleCouponPrice ?: "")) {
                textSize = sp(14)
            }
            span("\n")
            span("券后价 抢 >") {
                textSize = sp(10)
            }
        }
        builder.build()
        return builder
    }

    fun onLeftClick() {
        // 立即购买
        buttonActionHelper.openBuyDialog()
    }

    /**
     * Both non-agent purchase buttons call this, and it goes through openLogin.
     */
    fun onAddToCartClick() {
        // 加入购物车
        buttonActionHelper.openLogin()
    }

    fun onForwardClick() {
        // 转发
        buttonActionHelper.openShare()
    }
}
