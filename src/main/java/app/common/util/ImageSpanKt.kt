/*
 * Appends a clickable image to a Span by wrapping a single space in a child Span that carries a
 * ClickableImageSpan, then returns the receiver for chaining.
 */
package app.common.util

import android.graphics.drawable.Drawable
import android.view.View
import me.gujun.android.span.Span

fun Span.imageWH(
    drawable: Drawable,
    width: Int,
    height: Int,
    block: (View) -> Unit
): Span {
    // Both sizes must be positive, so width 40 with height 0 falls back to the intrinsic size.
    if (width > 0 && height > 0) {
        drawable.setBounds(0, 0, width, height)
    } else {
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    }

    val clickableBuilder = Span(this)
    // The space gives the image span a character to cover.
    clickableBuilder.addText(" ")
    clickableBuilder.spans.add(ClickableImageSpan(drawable, block))
    clickableBuilder.build()

    append(clickableBuilder)

    return this
}
