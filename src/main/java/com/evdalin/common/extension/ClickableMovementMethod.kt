/*
 * Highlights and clicks spans in a TextView's text. On touch down it selects the range of the span
 * under the finger, and on touch up it calls that span's onClick. A ClickableSpan at the touched
 * offset is checked before a ClickableImageSpan. Touches that hit no span clear the selection. One
 * shared instance is created lazily.
 */
package com.evdalin.common.extension

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

import app.common.util.ClickableImageSpan

class ClickableMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        val intercept = false
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Moves the touch from view coordinates into layout coordinates by subtracting padding
            // and adding scroll: x=50 with 10 px left padding and scrollX 30 gives x=70.
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            // Both lookups use an empty range at the offset, so they find spans that cover that
            // character position.
            val link = buffer.getSpans(off, off, ClickableSpan::class.java)
            val image = buffer.getSpans(off, off, ClickableImageSpan::class.java)
            if (link.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget)
                } else if (action == MotionEvent.ACTION_DOWN) { //按下文字效果动态变化
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]))
                }
                return true
            } else if (image.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    image[0].onClick(widget)
                } else if (action == MotionEvent.ACTION_DOWN) { //按下图片效果动态变化
                    Selection.setSelection(buffer, buffer.getSpanStart(image[0]), buffer.getSpanEnd(image[0]))
                }
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }
        // Moves, cancels and touches that hit no span return false.
        return intercept
    }

    companion object {
        val instance: ClickableMovementMethod by lazy { ClickableMovementMethod() }
    }
}
