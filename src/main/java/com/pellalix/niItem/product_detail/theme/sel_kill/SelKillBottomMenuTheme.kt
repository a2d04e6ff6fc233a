/*
 * Drives the two bottom buttons of a flash-sale product page through four states: before start,
 * sold out, running and ended. Each state method first checks UserSessionManager.isAgentRole().
 * Agent users get a left button plus a visible share button on the right, and other users get a
 * filled left button with the right button hidden. Before the start, an observer on the view
 * model's countdown data redraws the left button's time text on each emission and removes itself
 * once the start time has passed. Clicks go through BottomActions, and detachCountDown unregisters
 * the stored countdown observer.
 */
package com.pellalix.niItem.product_detail.theme.sel_kill

import android.view.View
import androidx.lifecycle.Observer
import app.productdetail.actions.BottomActions
import app.placeorder.colors.formatTwoDigits
import app.session.UserSessionManager
import app.util.currentMillisGmt8
import app.util.hourOfDay
import app.util.minuteOfHour
import app.util.secondOfMinute
import com.allen.library.SuperButton
import com.pellalix.niItem.product_detail.agent.ProductDetailBottomAgent
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.model.ProductDetailModel
import me.gujun.android.span.span
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.dp

/**
 * Both buttons are restyled in place on every state call, so the last state method called decides
 * their shape, text, listener and visibility.
 */
class SelKillBottomMenuTheme(
    private val agent: ProductDetailBottomAgent,
    private val model: ProductDetailModel,
    private val leftButton: SuperButton,
    private val rightButton: SuperButton
) {

    //用于处理点击事件
    private val clickHandler: BottomActions =
        BottomActions(agent, model, this.agent)

    //当前的倒计时观察者
    private var countDownObserver: Observer<Any>? = null

    /**
     * Unregisters the observer last saved by setActivityPre, then clears the reference, so a
     * second call finds null and does nothing.
     */
    fun detachCountDown() {
        countDownObserver?.let { agent.mItemDetailsViewModel.getCountDownData().removeObserver(it) }
        countDownObserver = null
    }

    /**
     * 活动预热   销售 代理 是不一样的
     */
    fun setActivityPre() {
        //代理或者销售
        if (UserSessionManager.isAgentRole()) {
            // Agent pre-sale style is a white fill with a green border and green text, so the
            // button reads as outlined.
            leftButton.apply {
                setShapeStrokeWidth(1)
                setShapeStrokeColor(ColorUtil.getColor(R.color.color00C454))
                setShapeSolidColor(ColorUtil.getColor(R.color.colorFFFFFF))
                setUseShape()
            }.run {
                setTextColor(ColorUtil.getColor(R.color.color00C454))
                // The emitted value itself is ignored; each emission only triggers a fresh
                // computation of the remaining time from the clock.
                agent.mItemDetailsViewModel.getCountDownData()
                    .observe(agent.hostFragment, object : Observer<Any> {
                        override fun onChanged(t: Any) {

                            // startTime is read as seconds. A missing seckill, a null value or
                            // unparseable text falls back to 0, which makes the remaining time
                            // negative and goes straight to the started branch.
                            val startTimeText =
                                model.seckill?.startTime?.toLongOrNull() ?: 0
                            // Remaining seconds are the start time minus the current GMT+8 millis
                            // divided by 1000, truncated to Int. For example, a start of
                            // 1700003600 at a now of 1700000000 gives 3600, which feeds the
                            // two-digit hour, minute and second fields.
                            val startTimeLong =
                                (startTimeText - (currentMillisGmt8() / 1000)).toInt()
                            // Zero still counts as pre-start, so the label shows its zero frame
                            // before a later emission switches branches.
                            if (startTimeLong >= 0) {
                                // Two-line label: the countdown in 14dp text, a line break, then a
                                // 10dp notice line.
                                val countdownSpan = span {
                                    span("${hourOfDay(startTimeLong).formatTwoDigits()
                                    }:${minuteOfHour(startTimeLong).formatTwoDigits()
                                    }:${secondOfMinute(startTimeLong).formatTwoDigits()}") {
                                        textSize = 14.dp
                                    }
                                    span("\n")
                                    span("开始快抢 通知我 >") {
                                        textSize = 10.dp
                                    }
                                }
                                countdownSpan.build()
                                leftButton.text = countdownSpan
                            } else {
                                //活动开始
                                agent.whiteBoard?.putParcelable(
                                    "KEY_PRODUCT_DETAIL",
                                    model
                                )
                                // The model is first put on the whiteBoard under
                                // "KEY_PRODUCT_DETAIL", and then the observer removes itself to
                                // stop further updates. The button keeps its last countdown text
                                // until another state method redraws it.
                                agent.mItemDetailsViewModel.getCountDownData().removeObserver(this)
                            }
                        }
                    }.also { countDownObserver = it })
                // An agent tap before the start opens the buy dialog through BottomActions.
                setOnClickListener { onLeftClick() }
            }
            // The share button is shown only for agents, with a pink fill and white "转发" text.
            rightButton.apply {
                setShapeSolidColor(ColorUtil.getColor(R.color.colorFF0069))
                setUseShape()
            }.run {
                text = "转发"
                setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
                setOnClickListener { onRightClick() }
                visibility = View.VISIBLE
            }
        } else {
            // Non-agent pre-sale style uses a green fill and border. Text colour is not set in
            // this branch, so it carries over from the previous state or the layout.
            leftButton.apply {
                setShapeStrokeWidth(1)
                setShapeStrokeColor(ColorUtil.getColor(R.color.color00C454))
                setShapeSolidColor(ColorUtil.getColor(R.color.color00C454))
                setUseShape()
            }.run {
                // This uses the same countdown computation and whiteBoard step as the agent
                // branch; only the style and the click target differ.
                agent.mItemDetailsViewModel.getCountDownData()
                    .observe(agent.hostFragment, object : Observer<Any> {
                        override fun onChanged(t: Any) {
                            val startTimeText =
                                model.seckill?.startTime?.toLongOrNull() ?: 0
                            val startTimeLong =
                                (startTimeText - (currentMillisGmt8() / 1000)).toInt()
                            if (startTimeLong >= 0) {
                                val countdownSpan = span {
                                    span("${hourOfDay(startTimeLong).formatTwoDigits()
                                    }:${minuteOfHour(startTimeLong).formatTwoDigits()
                                    }:${secondOfMinute(startTimeLong).formatTwoDigits()}") {
                                        textSize = 14.dp
                                    }
                                    span("\n")
                                    span("开始快抢 通知我 >") {
                                        textSize = 10.dp
                                    }
                                }
                                countdownSpan.build()
                                leftButton.text = countdownSpan
                            } else {
                                //活动开始
                                agent.whiteBoard?.putParcelable(
                                    "KEY_PRODUCT_DETAIL",
                                    model
                                )
                                agent.mItemDetailsViewModel.getCountDownData().removeObserver(this)
                            }
                        }
                    }.also { countDownObserver = it })
                // A non-agent tap before the start opens login instead of the buy dialog.
                setOnClickListener { onLeftClickInactive() }

            }
            // The button is hidden with GONE, so it takes no layout space.
            rightButton.visibility = View.GONE
        }

    }

    /**
     * 已售罄
     */
    fun setSoldOut() {
        // Sold out shows a grey filled left button labelled "已售罄" with a no-op listener, and
        // agents still keep the share button.
        if (UserSessionManager.isAgentRole()) {
            leftButton.apply {
                setShapeStrokeWidth(1)
                setShapeStrokeColor(ColorUtil.getColor(R.color.colorCCCCCC))
                setShapeSolidColor(ColorUtil.getColor(R.color.colorCCCCCC))
                setUseShape()
            }.run {
                text = "已售罄"
                setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
                // A no-op listener object replaces any earlier click lambda, so a tap in this
                // state does nothing.
                setOnClickListener(SoldOutClickListener)
            }
            rightButton.apply {
                setShapeSolidColor(ColorUtil.getColor(R.color.colorFF0069))
                setUseShape()
            }.run {
                setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
                text = "转发"
                setOnClickListener { onRightClick() }
                visibility = View.VISIBLE
            }
        } else {
            leftButton.apply {
                setShapeStrokeWidth(1)
                setShapeStrokeColor(ColorUtil.getColor(R.color.colorCCCCCC))
                setShapeSolidColor(ColorUtil.getColor(R.color.colorCCCCCC))
                setUseShape()
            }.run {
                setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
                text = "已售罄"
                setOnClickListener(SoldOutDisabledClickListener)
            }
            rightButton.visibility = View.GONE
        }
    }

    /**
     * 活动开始
     */
    fun setActivityStart() {
        // While the sale is running, the left button shows the price over a "限时限量快抢" line. Agents
        // get a pink outline with pink text, and others get a pink fill with white text.
        if (UserSessionManager.isAgentRole()) {
            leftButton.apply {
                setShapeStrokeWidth(1)
                setShapeStrokeColor(ColorUtil.getColor(R.color.colorFF0069))
                setShapeSolidColor(ColorUtil.getColor(R.color.colorFFFFFF))
                setUseShape()
            }.run {
                setTextColor(ColorUtil.getColor(R.color.colorFF0069))
                val priceSpan = span {
                    // A null price leaves only "¥ " on the first line.
                    span("¥ ${model.price ?: ""}") {
                        textSize = 14.dp
                    }
                    span("\n")
                    span("限时限量快抢 >") {
                        textSize = 10.dp
                    }
                }
                priceSpan.build()
                text = priceSpan
                // An agent tap during the sale opens the buy dialog.
                setOnClickListener { onLeftClick() }
            }
            rightButton.apply {
                setShapeSolidColor(ColorUtil.getColor(R.color.colorFF0069))
                setUseShape()
            }.run {
                setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
                text = "转发"
                setOnClickListener { onRightClick() }
                visibility = View.VISIBLE
            }
        } else {
            leftButton.apply {
                setShapeStrokeWidth(1)
                setShapeStrokeColor(ColorUtil.getColor(R.color.colorFF0069))
                setShapeSolidColor(ColorUtil.getColor(R.color.colorFF0069))
                setUseShape()
            }.run {
                setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
                val priceSpan = span {
                    span("¥ ${model.price ?: ""}") {
                        textSize = 14.dp
                    }
                    span("\n")
                    span("限时限量快抢 >") {
                        textSize = 10.dp
                    }
                }
                priceSpan.build()
                text = priceSpan
                // A non-agent tap during the sale opens login.
                setOnClickListener { onLeftClickInactive() }
            }
            rightButton.visibility = View.GONE
        }

    }

    /**
     * 活动结束  销售 代理 是不一样的
     */
    fun setActivityEnd() {
        // Ended shows a grey "已结束" button with a no-op listener. The two roles differ only in
        // which listener object is set and in whether the share button is shown.
        if (UserSessionManager.isAgentRole()) {
            leftButton.apply {
                setShapeStrokeWidth(1)
                setShapeStrokeColor(ColorUtil.getColor(R.color.colorCCCCCC))
                setShapeSolidColor(ColorUtil.getColor(R.color.colorCCCCCC))
                setUseShape()
            }.run {
                setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
                text = "已结束"
                setOnClickListener(EndedButtonClickListener)
            }
            rightButton.apply {
                setShapeSolidColor(ColorUtil.getColor(R.color.colorFF0069))
                setUseShape()
            }.run {
                setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
                text = "转发"
                setOnClickListener { onRightClick() }
                visibility = View.VISIBLE
            }
        } else {
            leftButton.apply {
                setShapeStrokeWidth(1)
                setShapeStrokeColor(ColorUtil.getColor(R.color.colorCCCCCC))
                setShapeSolidColor(ColorUtil.getColor(R.color.colorCCCCCC))
                setUseShape()
            }.run {
                setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
                text = "已结束"
                setOnClickListener(EndedButtonDisabledClickListener)
            }
            rightButton.visibility = View.GONE
        }


    }

    /**
     * Used by the agent branches of the pre-sale and running states.
     */
    fun onLeftClick() {
        clickHandler.openBuyDialog()
    }

    /**
     * Used by the non-agent branches of the pre-sale and running states.
     */
    fun onLeftClickInactive() {
        clickHandler.openLogin()
    }

    /**
     * Share action used by the right button in every agent branch.
     */
    fun onRightClick() {
        clickHandler.openShare()
    }

    /**
     * A stateless singleton shared across instances. The four no-op listeners behave the same and
     * differ only in which state and role sets them.
     */
    object SoldOutClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            //点击不做处理
        }
    }

    object SoldOutDisabledClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            //点击不做处理
        }
    }

    object EndedButtonClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            //点击不做处理
        }
    }

    object EndedButtonDisabledClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            //点击不做处理
        }
    }

}
