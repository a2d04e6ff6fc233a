/*
 * Builds the display text for an item name in a text view. The text has an optional leading image
 * when isHaiTao is set, then an optional rounded discount tag, then the item name and a newline in
 * a fixed color. The main path joins all parts into one string and walks an index across each part
 * to place its span. If that path throws, the catch rebuilds similar text with the span DSL.
 */
package com.pellalix.niItem.common.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import androidx.appcompat.widget.AppCompatTextView
import app.placeorder.colors.ColorUtil.getColor
import app.placeorder.colors.ColorUtil.getDrawable
import app.core.span.RoundTagSpan
import com.pellalix.niitem.R
import me.gujun.android.span.span

fun setItemNameStyle(
    context: Context, appCompatTextView: AppCompatTextView, isHaiTao: Boolean, itemDiscount: String, itemName: String
) {
    try {
        // 海淘
        val haiTao = if (isHaiTao) "HaiTao" else ""
        val space = if (isHaiTao) " " else ""
        // 折扣
        val discount = if (itemDiscount.isNotEmpty()) " $itemDiscount " else ""
        // 换行符
        val wrap = "$itemName\n"

        val span = SpannableStringBuilder(haiTao + space + discount + wrap)
        // Each part's span runs from index to index plus its length, so these blocks must follow
        // the order of concatenation. For example, with isHaiTao and discount "9折", "HaiTao"
        // covers 0–6, the space 6–7, " 9折 " 7–11, and the name starts at 11.
        var index = 0
        if (haiTao.isNotEmpty()) {
            // The ImageSpan draws the icon over all six placeholder characters. It starts at 0
            // because that word is always first.
            span.setSpan(
                ImageSpan(context, R.drawable.icon_activity_gj), index, haiTao.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            index += haiTao.length
        }
        // The space gets no span, so it only keeps the icon and the discount tag apart.
        if (space.isNotEmpty()) {
            index += space.length
        }
        if (discount.isNotEmpty()) {
            span.setSpan(
                RoundTagSpan(context, R.color.colorFF3A93, discount),
                index,
                index + discount.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            index += discount.length
        }
        // wrap always ends in "\n", so this check always passes.
        if (wrap.isNotEmpty()) {
            span.setSpan(
                ForegroundColorSpan(getColor(R.color.color333333)),
                index,
                index + wrap.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        appCompatTextView.text = span
    } catch (e: Exception) {
        // Fallback: build the same text with the span DSL
        val itemSpan = span {
            // 海淘
            if (isHaiTao) {
                image(getDrawable(R.drawable.icon_activity_gj)!!)
                span(" ")
            }
            // 折扣
            if (itemDiscount.isNotEmpty()) {
                // Here the tag is a plain background with white text rather than a RoundTagSpan.
                // An extra space follows it, so the fallback text is slightly longer than the main
                // one.
                span(" $itemDiscount ") {
                    backgroundColor = getColor(R.color.colorFF3A93)
                    textColor = getColor(R.color.colorFFFFFF)
                }
                span(" ")
            }
            // 换行符
            span("$itemName\n")
        }
        itemSpan.build()
        appCompatTextView.text = itemSpan
    }
}
