package com.evdalin.common.utils

import android.text.SpannableStringBuilder
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import base.tools.ui.ext.formatTwoDigits
import com.pellalix.viewmodel.business.model.CountDownModel
import com.evdalin.common.R
import l.b.a.a.a
import me.gujun.android.span.span

/**
 * Appends the fixed "超过10天" suffix to the description instead of an actual countdown.
 */
fun getMoreThan10CountDownStyle(model: CountDownModel): SpannableStringBuilder {
    val span = span {
        span("${model.desc} 超过10天") {
            b(ColorUtil.getColor(R.color.color999999))
            c(DensityUtil.sp(11))
        }
    }
    span.a()
    return span
}

/**
 * A null model, or a null day, hour or minute, renders as "-", so the text always keeps all three
 * number-and-unit pairs. Values are shown unpadded, so 5 hours gives "5".
 */
fun getNormalCountDownStyle(model: CountDownModel?): SpannableStringBuilder {
    val span = span {
        val desc = model?.desc ?: "-"
        span(desc) {
            b(ColorUtil.getColor(R.color.color999999))
            c(DensityUtil.sp(11))
        }
        // Separator spaces are appended without any styling block.
        span(" ")
        val day = model?.day?.toString() ?: "-"
        span(day) {
            b(ColorUtil.getColor(R.color.color333333))
            c(DensityUtil.sp(13))
            b("bold")
        }
        span(" ")

        span("天") {
            b(ColorUtil.getColor(R.color.color999999))
            c(DensityUtil.sp(11))
        }
        span(" ")
        val hour = model?.hour?.toString() ?: "-"
        span(hour) {
            b(ColorUtil.getColor(R.color.color333333))
            c(DensityUtil.sp(13))
            b("bold")
        }
        span(" ")
        span("时") {
            b(ColorUtil.getColor(R.color.color999999))
            c(DensityUtil.sp(11))
        }
        span(" ")
        val minute = model?.minute?.toString() ?: "-"
        span(minute) {
            b(ColorUtil.getColor(R.color.color333333))
            c(DensityUtil.sp(13))
            b("bold")
        }
        span(" ")
        span("分") {
            b(ColorUtil.getColor(R.color.color999999))
            c(DensityUtil.sp(11))
        }
    }
    span.a()
    return span
}

fun getCountDownStyle(model: CountDownModel): SpannableStringBuilder {
    // From one whole day upward, the day segment is shown and seconds are dropped. Below one day,
    // the day is dropped and seconds are added, so exactly three number segments always appear.
    val moreThanOneDay = model.day >= 1
    val span = span {
        span(model.desc) {
            b(ColorUtil.getColor(R.color.color666666))
            c(DensityUtil.dp(12))
        }
        if (moreThanOneDay) {
            span(" ")
            span(model.day.formatTwoDigits()) {
                b(ColorUtil.getColor(R.color.color333333))
                c(DensityUtil.dp(12))
            }
            span(" ")
            span("天") {
                b(ColorUtil.getColor(R.color.color999999))
                c(DensityUtil.sp(11))
            }
        }
        span(" ")
        span(model.hour.formatTwoDigits()) {
            b(ColorUtil.getColor(R.color.color333333))
            c(DensityUtil.dp(12))
        }
        span(" ")
        span("时") {
            b(ColorUtil.getColor(R.color.color999999))
            c(DensityUtil.sp(11))
        }
        span(" ")
        span(model.minute.formatTwoDigits()) {
            b(ColorUtil.getColor(R.color.color333333))
            c(DensityUtil.dp(12))
        }
        span(" ")
        span("分") {
            b(ColorUtil.getColor(R.color.color999999))
            c(DensityUtil.sp(11))
        }
        if (!moreThanOneDay) {
            span(" ")
            span(model.second.formatTwoDigits()) {
                b(ColorUtil.getColor(R.color.color333333))
                c(DensityUtil.dp(12))
            }
            span(" ")
            span("秒") {
                b(ColorUtil.getColor(R.color.color999999))
                c(DensityUtil.sp(11))
            }
        }
    }
    span.a()
    return span
}


/**
 * The day part appears only when day is above zero and is followed by "天 ". Then come
 * hour:minute:second and the "即将上架" label.
 */
fun getBurstCountDownStyle(countDownModel: CountDownModel?): a = span {
    if (countDownModel?.day != null && countDownModel.day > 0) {
        span("${countDownModel.day}天 ") {
            b("bold")
            b(ColorUtil.getColor(R.color.color333333))
        }
    }
    // A value below 10 gets a leading zero, so 5 becomes "05:" while 12 stays "12:".
    if (countDownModel?.hour != null && countDownModel.hour < 10) {
        span("0${countDownModel.hour}:") {
            b("bold")
            b(ColorUtil.getColor(R.color.color333333))
        }
    } else {
        span("${countDownModel?.hour}:") {
            b("bold")
            b(ColorUtil.getColor(R.color.color333333))
        }
    }

    if (countDownModel?.minute != null && countDownModel.minute < 10) {
        span("0${countDownModel.minute}:") {
            b("bold")
            b(ColorUtil.getColor(R.color.color333333))
        }
    } else {
        span("${countDownModel?.minute}:") {
            b("bold")
            b(ColorUtil.getColor(R.color.color333333))
        }
    }

    // Seconds end the clock, so no colon follows them.
    if (countDownModel?.second != null && countDownModel.second < 10) {
        span("0${countDownModel.second}") {
            b("bold")
            b(ColorUtil.getColor(R.color.color333333))
        }
    } else {
        span("${countDownModel?.second}") {
            b("bold")
            b(ColorUtil.getColor(R.color.color333333))
        }
    }
    span(" ")
    span("即将上架") {
        b(ColorUtil.getColor(R.color.color999999))
        c(DensityUtil.dp(10))
    }
}
