/*
 * Shows a tag, a content string and a trailing text in one TextView. The tag characters are
 * covered by an image, the content is drawn through a RoundTagSpan with the given colours, and the
 * trailing text gets a foreground colour. Null content or trailing text is treated as empty, and
 * any exception leaves only the trailing text shown.
 */
package app.text.span

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import androidx.appcompat.widget.AppCompatTextView
import app.core.span.RoundTagSpan
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.toColor
import com.pellalix.nicommon.R

fun setTagText(
    context: Context,
    appCompatTextView: AppCompatTextView,
    newTag: String,
    text: String?,
    atText: String?
) {
    setTagText(context, appCompatTextView, newTag, text, atText, R.color.colorFEE8CF, R.color.colorF35C00)
}

fun setTagText(
    context: Context,
    appCompatTextView: AppCompatTextView,
    newTag: String,
    text: String?,
    atText: String?,
    bgColor: Int,
    textColor: Int
) {
    try {
        var tagText: String = newTag
        var content: String = text ?: ""
        var atValue: String = atText ?: ""
        val spannableStringBuilder = SpannableStringBuilder("$tagText$content$atValue")

        var start = 0

        if (tagText.isNotEmpty()) {
            start = tagText.length + start

            // The image covers the tag minus its last two characters, so a four-character tag
            // gives a span from 0 to 2 while content starts at 4. A one-character tag gives end
            // -1, which setSpan rejects, so the catch below runs.
            val end = start - 2
            //最开始图片对象
            val imageSpan = ImageSpan(context, R.drawable.icon_sy_sx)
            spannableStringBuilder.setSpan(imageSpan, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        if (content.isNotEmpty()) {
            val end = start + content.length
            val tagSpan = RoundTagSpan(context, bgColor, content)
            tagSpan.setTextColor(textColor)
            tagSpan.setTextSize(DensityUtil.dpToPxF(15f))
            spannableStringBuilder.setSpan(
                tagSpan,
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            start = end
        }

        if (atValue.isNotEmpty()) {
            val end = start + atValue.length
            val span = ForegroundColorSpan(R.color.color333333.toColor())
            spannableStringBuilder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        appCompatTextView.text = spannableStringBuilder
    } catch (e: Exception) {
        appCompatTextView.text = atText ?: ""
    }
}
