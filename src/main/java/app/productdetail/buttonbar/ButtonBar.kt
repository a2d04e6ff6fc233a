/*
 * Styles and wires the two-button bar at the bottom of a product detail page. Each bind method
 * asks UserSessionManager.isAgentRole() at call time and rewrites text, colours, listener and
 * visibility on both buttons, so whichever bind method ran last decides the bar's state. Standard
 * and snap-up modes draw grey buttons whose listeners do nothing; promotion and promo snap-up
 * modes draw orange and red buttons whose clicks go through a BottomActions built from the same
 * agent and model.
 */
package app.productdetail.buttonbar

import android.view.View
import com.allen.library.SuperButton
import com.pellalix.niItem.product_detail.agent.ProductDetailBottomAgent
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.model.ProductDetailModel
import app.placeorder.colors.ColorUtil
import app.productdetail.actions.BottomActions
import app.session.UserSessionManager

/**
 * The buttons belong to the caller's layout; this class only changes them and keeps no state
 * beyond the shared BottomActions.
 */
class ButtonBar(
    agent: ProductDetailBottomAgent,
    private val model: ProductDetailModel,
    private val leftButton: SuperButton,
    private val rightButton: SuperButton
) {
    /**
     * The agent is passed as both the bottom agent and the coroutine scope, so it must also
     * implement CoroutineScope; BottomActions then runs in the agent's context.
     */
    private val actions = BottomActions(agent, model, agent)

    /**
     * Grey colours on both buttons with no-op listeners, so neither button reacts to taps. Agents
     * see 购买 and 转发; other users see 加入购物车 and 立即抢购.
     */
    fun bindStandardButtons() {
        if (UserSessionManager.isAgentRole()) {
            // Only the left button gets a stroke, in the same colour as its fill; the right button
            // keeps whatever stroke it already had.
            leftButton.setShapeStrokeWidth(1)
            leftButton.setShapeStrokeColor(ColorUtil.getColor(R.color.colorCCCCCC))
            leftButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorCCCCCC))
            leftButton.setUseShape()
            leftButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            leftButton.text = "购买"
            leftButton.setOnClickListener(NoOpClickOne)

            rightButton.setShapeSolidColor(ColorUtil.getColor(R.color.color999999))
            rightButton.setUseShape()
            rightButton.text = "转发"
            rightButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            rightButton.setOnClickListener(NoOpClickTwo)
            // Visibility is set in every branch of every bind method, so a bar hidden earlier is
            // shown again whichever mode is bound.
            rightButton.visibility = View.VISIBLE
        } else {
            leftButton.setShapeStrokeWidth(1)
            leftButton.setShapeStrokeColor(ColorUtil.getColor(R.color.colorCCCCCC))
            leftButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorCCCCCC))
            leftButton.setUseShape()
            leftButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            leftButton.text = "加入购物车"
            leftButton.setOnClickListener(NoOpClickThree)

            rightButton.setShapeSolidColor(ColorUtil.getColor(R.color.color999999))
            rightButton.setUseShape()
            rightButton.text = "立即抢购"
            rightButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            rightButton.setOnClickListener(NoOpClickFour)
            rightButton.visibility = View.VISIBLE
        }
    }

    /**
     * Orange left and red right, with live listeners. Agents get buy, which opens the buy dialog,
     * and share; for other users both buttons call onLoginClicked.
     */
    fun bindPromotionButtons() {
        if (UserSessionManager.isAgentRole()) {
            leftButton.setShapeStrokeWidth(1)
            leftButton.setShapeStrokeColor(ColorUtil.getColor(R.color.colorFF9800))
            leftButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorFF9800))
            leftButton.setUseShape()
            leftButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            leftButton.text = "购买"
            leftButton.setOnClickListener { onBuyClicked() }

            rightButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorC82519))
            rightButton.setUseShape()
            rightButton.text = "转发"
            rightButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            rightButton.setOnClickListener { onShareClicked() }
            rightButton.visibility = View.VISIBLE
        } else {
            leftButton.setShapeStrokeWidth(1)
            leftButton.setShapeStrokeColor(ColorUtil.getColor(R.color.colorFF9800))
            leftButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorFF9800))
            leftButton.setUseShape()
            leftButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            leftButton.text = "加入购物车"
            // Both non-agent buttons share this target, so a tap on either opens /login/login
            // through the container fragment, or does nothing if there is none.
            leftButton.setOnClickListener { onLoginClicked() }

            rightButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorC82519))
            rightButton.setUseShape()
            rightButton.text = "立即抢购"
            rightButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            rightButton.setOnClickListener { onLoginClicked() }
            rightButton.visibility = View.VISIBLE
        }
    }

    /**
     * Same appearance and behaviour as bindStandardButtons: grey buttons whose listeners ignore
     * taps, with labels chosen by role.
     */
    fun bindSnapUpButtons() {
        if (UserSessionManager.isAgentRole()) {
            leftButton.setShapeStrokeWidth(1)
            leftButton.setShapeStrokeColor(ColorUtil.getColor(R.color.colorCCCCCC))
            leftButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorCCCCCC))
            leftButton.setUseShape()
            leftButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            leftButton.text = "购买"
            leftButton.setOnClickListener(NoOpClickFive)

            rightButton.setShapeSolidColor(ColorUtil.getColor(R.color.color999999))
            rightButton.setUseShape()
            rightButton.text = "转发"
            rightButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            rightButton.setOnClickListener(NoOpClickSix)
            rightButton.visibility = View.VISIBLE
        } else {
            leftButton.setShapeStrokeWidth(1)
            leftButton.setShapeStrokeColor(ColorUtil.getColor(R.color.colorCCCCCC))
            leftButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorCCCCCC))
            leftButton.setUseShape()
            leftButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            leftButton.text = "加入购物车"
            leftButton.setOnClickListener(NoOpClickSeven)

            rightButton.setShapeSolidColor(ColorUtil.getColor(R.color.color999999))
            rightButton.setUseShape()
            rightButton.text = "立即抢购"
            rightButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            rightButton.setOnClickListener(NoOpClickEight)
            rightButton.visibility = View.VISIBLE
        }
    }

    /**
     * Identical in effect to bindPromotionButtons, including the login routing for non-agent
     * users.
     */
    fun bindPromoSnapUpButtons() {
        if (UserSessionManager.isAgentRole()) {
            leftButton.setShapeStrokeWidth(1)
            leftButton.setShapeStrokeColor(ColorUtil.getColor(R.color.colorFF9800))
            leftButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorFF9800))
            leftButton.setUseShape()
            leftButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            leftButton.text = "购买"
            leftButton.setOnClickListener { onBuyClicked() }

            rightButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorC82519))
            rightButton.setUseShape()
            rightButton.text = "转发"
            rightButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            rightButton.setOnClickListener { onShareClicked() }
            rightButton.visibility = View.VISIBLE
        } else {
            leftButton.setShapeStrokeWidth(1)
            leftButton.setShapeStrokeColor(ColorUtil.getColor(R.color.colorFF9800))
            leftButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorFF9800))
            leftButton.setUseShape()
            leftButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            leftButton.text = "加入购物车"
            leftButton.setOnClickListener { onLoginClicked() }

            rightButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorC82519))
            rightButton.setUseShape()
            rightButton.text = "立即抢购"
            rightButton.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            rightButton.setOnClickListener { onLoginClicked() }
            rightButton.visibility = View.VISIBLE
        }
    }

    /**
     * Each handler forwards straight to the matching BottomActions call; buy builds a new
     * BuyDialog on every call, while share and login need a container fragment.
     */
    fun onBuyClicked() {
        actions.openBuyDialog()
    }

    fun onShareClicked() {
        actions.openShare()
    }

    fun onLoginClicked() {
        actions.openLogin()
    }
}
