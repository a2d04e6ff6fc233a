// Stand-in for the span DSL (me.gujun.android.span), which no registry serves; written from the
// project's callers. A Span is a SpannableStringBuilder whose text is built from nested span/text/
// image calls; build() sets its style (colour, background, size in pixels, "bold"/"italic" style, "underline"/
// "line-through" decoration, a click action) over all its text as Android spans. An inner span's
// style wins over an outer one's.
package me.gujun.android.span

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View

class Span(val parent: Span? = null) : SpannableStringBuilder() {
    var textColor: Int? = null

    /** In pixels. */
    var textSize: Int? = null

    var backgroundColor: Int? = null

    /** "normal", "bold", "italic" or "bold_italic". */
    var textStyle: String? = null

    /** "underline" or "line-through". */
    var textDecorationLine: String? = null

    /** This span's own text (set before its parts are added). */
    var text: CharSequence
        get() = this
        set(value) {
            replace(0, length, value)
        }

    /** Further Android spans to set over the text by build(). */
    val spans = ArrayList<Any>()

    private var click: (() -> Unit)? = null
    private val applied = ArrayList<Any>()

    fun textColor(color: Int) {
        textColor = color
    }

    fun textSize(size: Int) {
        textSize = size
    }

    /** Taps on this span's text run the action (the TextView needs a LinkMovementMethod). */
    fun onClick(action: () -> Unit) {
        click = action
    }

    fun addText(text: CharSequence) {
        append(text)
    }

    /** Appends a styled part: the text, then what init adds; built before it is appended. */
    fun span(text: CharSequence = "", init: Span.() -> Unit = {}): Span {
        val child = Span(this)
        child.append(text)
        child.init()
        child.build()
        append(child)
        return child
    }

    fun span(init: Span.() -> Unit): Span = span("", init)

    fun text(text: CharSequence, init: Span.() -> Unit = {}): Span = span(text, init)

    /** Appends the drawable in the text, at its bounds (its own size when it has none). */
    fun image(drawable: Drawable, init: Span.() -> Unit = {}): Span {
        if (drawable.bounds.isEmpty) drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return span(" ") {
            spans.add(ImageSpan(drawable))
            init()
        }
    }

    /** Sets this span's style over all its text (again, after a change); inner spans, set earlier, keep theirs. */
    fun build(): Span {
        applied.forEach { removeSpan(it) }
        applied.clear()
        if (isEmpty()) return this
        val styles = ArrayList<Any>(spans)
        textColor?.let { styles.add(ForegroundColorSpan(it)) }
        backgroundColor?.let { styles.add(BackgroundColorSpan(it)) }
        textSize?.let { styles.add(AbsoluteSizeSpan(it)) }
        when (textStyle) {
            "bold" -> styles.add(StyleSpan(Typeface.BOLD))
            "italic" -> styles.add(StyleSpan(Typeface.ITALIC))
            "bold_italic" -> styles.add(StyleSpan(Typeface.BOLD_ITALIC))
            "normal" -> styles.add(StyleSpan(Typeface.NORMAL))
        }
        when (textDecorationLine) {
            "underline" -> styles.add(UnderlineSpan())
            "line-through" -> styles.add(StrikethroughSpan())
        }
        click?.let { action ->
            styles.add(object : ClickableSpan() {
                override fun onClick(widget: View) = action()
                override fun updateDrawState(ds: TextPaint) {}
            })
        }
        // Outer spans get a higher priority, so they come first and inner ones are applied over them.
        var depth = 0
        var up = parent
        while (up != null && depth < 255) {
            depth++
            up = up.parent
        }
        val flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE or ((255 - depth) shl Spanned.SPAN_PRIORITY_SHIFT)
        for (style in styles) setSpan(style, 0, length, flags)
        applied.addAll(styles)
        return this
    }
}

/** A whole styled text: what init adds, built. */
fun span(init: Span.() -> Unit): Span = Span().apply {
    init()
    build()
}

fun span(text: CharSequence, init: Span.() -> Unit = {}): Span = Span().apply {
    append(text)
    init()
    build()
}
