/*
 * Builds styled countdown text as spannable strings from a CountDownModel, using the span DSL to
 * join separately colored and sized pieces. Each function stands alone and shares no state, so
 * callers pick the one that fits the layout. Numbers are drawn in a darker color, often bold, and
 * the unit labels (天, 时, 分, 秒) and description in lighter grey. Three functions return a
 * SpannableStringBuilder and the burst variant returns the Span itself.
 */
package com.evdalin.common.utils

import android.text.SpannableStringBuilder
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.formatTwoDigits
import com.pellalix.viewmodel.business.model.CountDownModel
import com.evdalin.common.R
import me.gujun.android.span.Span
import me.gujun.android.span.span

/**
 * Ignores the model's time fields and shows only the description followed by a fixed grey suffix,
 * so the remaining days are never displayed.
 */
fun getMoreThan10CountDownStyle(model: CountDownModel): SpannableStringBuilder {
    val span = span {
        span("${model.desc} 超过10天") {
            textColor = ColorUtil.getColor(R.color.color999999)
            textSize = DensityUtil.spToPx(11)
        }
    }
    span.build()
    return span
}

/**
 * Accepts a null model: each missing value falls back to "-", so a null model renders as "- - 天 -
 * 时 - 分". Values are printed with toString, so 5 hours shows as "5", not padded.
 */
fun getNormalCountDownStyle(model: CountDownModel?): SpannableStringBuilder {
    val span = span {
        val desc = model?.desc ?: "-"
        span(desc) {
            textColor = ColorUtil.getColor(R.color.color999999)
            textSize = DensityUtil.spToPx(11)
        }
        span(" ")
        val day = model?.day?.toString() ?: "-"
        span(day) {
            textColor = ColorUtil.getColor(R.color.color333333)
            textSize = DensityUtil.spToPx(13)
            textStyle = "bold"
        }
        span(" ")

        span("天") {
            textColor = ColorUtil.getColor(R.color.color999999)
            textSize = DensityUtil.spToPx(11)
        }
        span(" ")
        val hour = model?.hour?.toString() ?: "-"
        span(hour) {
            textColor = ColorUtil.getColor(R.color.color333333)
            textSize = DensityUtil.spToPx(13)
            textStyle = "bold"
        }
        span(" ")
        span("时") {
            textColor = ColorUtil.getColor(R.color.color999999)
            textSize = DensityUtil.spToPx(11)
        }
        span(" ")
        val minute = model?.minute?.toString() ?: "-"
        span(minute) {
            textColor = ColorUtil.getColor(R.color.color333333)
            textSize = DensityUtil.spToPx(13)
            textStyle = "bold"
        }
        span(" ")
        span("分") {
            textColor = ColorUtil.getColor(R.color.color999999)
            textSize = DensityUtil.spToPx(11)
        }
    }
    span.build()
    return span
}

fun getCountDownStyle(model: CountDownModel): SpannableStringBuilder {
    // Chooses the layout. With day >= 1 the day part is shown and seconds are hidden, and with day
    // 0 seconds replace it. For example, day 2, hour 5, minute 30 gives desc, day, 天, hour, 时,
    // minute, 分.
    val moreThanOneDay = model.day >= 1
    val span = span {
        span(model.desc) {
            textColor = ColorUtil.getColor(R.color.color666666)
            // Description and numbers are sized with dpToPx, while the unit labels use spToPx.
            textSize = DensityUtil.dpToPx(12)
        }
        if (moreThanOneDay) {
            span(" ")
            span(model.day.formatTwoDigits()) {
                textColor = ColorUtil.getColor(R.color.color333333)
                textSize = DensityUtil.dpToPx(12)
            }
            span(" ")
            span("天") {
                textColor = ColorUtil.getColor(R.color.color999999)
                textSize = DensityUtil.spToPx(11)
            }
        }
        span(" ")
        span(model.hour.formatTwoDigits()) {
            textColor = ColorUtil.getColor(R.color.color333333)
            textSize = DensityUtil.dpToPx(12)
        }
        span(" ")
        span("时") {
            textColor = ColorUtil.getColor(R.color.color999999)
            textSize = DensityUtil.spToPx(11)
        }
        span(" ")
        span(model.minute.formatTwoDigits()) {
            textColor = ColorUtil.getColor(R.color.color333333)
            textSize = DensityUtil.dpToPx(12)
        }
        span(" ")
        span("分") {
            textColor = ColorUtil.getColor(R.color.color999999)
            textSize = DensityUtil.spToPx(11)
        }
        // Seconds appear only when the day part was skipped, so at most three numbers are shown.
        if (!moreThanOneDay) {
            span(" ")
            span(model.second.formatTwoDigits()) {
                textColor = ColorUtil.getColor(R.color.color333333)
                textSize = DensityUtil.dpToPx(12)
            }
            span(" ")
            span("秒") {
                textColor = ColorUtil.getColor(R.color.color999999)
                textSize = DensityUtil.spToPx(11)
            }
        }
    }
    span.build()
    return span
}


fun getBurstCountDownStyle(countDownModel: CountDownModel?): Span = span {
    // Checking a field through ?. also rules out a null model, which lets the following reads drop
    // the safe call. The day prefix appears only when day is above zero.
    if (countDownModel?.day != null && countDownModel.day > 0) {
        span("${countDownModel.day}天 ") {
            textStyle = "bold"
            textColor = ColorUtil.getColor(R.color.color333333)
        }
    }
    // Hour, minute and second each get a leading "0" when below 10. For example, day 0, hour 5,
    // minute 7, second 42 gives "05:07:42 即将上架", and a null model gives "-:-:- 即将上架".
    if (countDownModel?.hour != null && countDownModel.hour < 10) {
        span("0${countDownModel.hour}:") {
            textStyle = "bold"
            textColor = ColorUtil.getColor(R.color.color333333)
        }
    } else {
        span("${countDownModel?.hour ?: "-"}:") {
            textStyle = "bold"
            textColor = ColorUtil.getColor(R.color.color333333)
        }
    }

    if (countDownModel?.minute != null && countDownModel.minute < 10) {
        span("0${countDownModel.minute}:") {
            textStyle = "bold"
            textColor = ColorUtil.getColor(R.color.color333333)
        }
    } else {
        span("${countDownModel?.minute ?: "-"}:") {
            textStyle = "bold"
            textColor = ColorUtil.getColor(R.color.color333333)
        }
    }

    if (countDownModel?.second != null && countDownModel.second < 10) {
        span("0${countDownModel.second}") {
            textStyle = "bold"
            textColor = ColorUtil.getColor(R.color.color333333)
        }
    } else {
        span("${countDownModel?.second ?: "-"}") {
            textStyle = "bold"
            textColor = ColorUtil.getColor(R.color.color333333)
        }
    }
    // The trailing label is plain grey text at 10dp, not bold, after a single space.
    span(" ")
    span("即将上架") {
        textColor = ColorUtil.getColor(R.color.color999999)
        textSize = DensityUtil.dpToPx(10)
    }
}
