/*
 * Extension helpers that change a TextView's compound drawables, typeface, paint flags, stroke and
 * visibility.
 */
package app.placeorder.colors

import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * 设置左边的drawable
 */
inline fun TextView.setDrawableLeft(@DrawableRes resId: Int) {
    // setCompoundDrawables draws with the bounds already set, so the drawable is sized to its
    // minimum width and height. A null drawable leaves the view unchanged; otherwise the other
    // three sides are cleared.
    ContextCompat.getDrawable(context, resId)?.apply {
        setBounds(0, 0, minimumWidth, minimumHeight)
    }?.also {
        setCompoundDrawables(it, null, null, null)
    }
}

/**
 * 清除drawable
 */
inline fun TextView.setDrawableNull() = setCompoundDrawables(null, null, null, null)

/**
 * 设置上边的drawable
 */
inline fun TextView.setDrawableTop(@DrawableRes resId: Int) {
    ContextCompat.getDrawable(context, resId)?.apply {
        setBounds(0, 0, minimumWidth, minimumHeight)
    }?.also {
        setCompoundDrawables(null, it, null, null)
    }
}

inline fun TextView.textStyleNormal() {
    // defaultFromStyle returns the default font family, so any custom typeface is replaced, not
    // just its weight.
    typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
}

/**
 * 设置右边的drawable
 */
inline fun TextView.setDrawableRight(@DrawableRes resId: Int) {
    ContextCompat.getDrawable(context, resId)?.apply {
        setBounds(0, 0, minimumWidth, minimumHeight)
    }?.also {
        setCompoundDrawables(null, null, it, null)
    }
}

/**
 * 文字加粗
 */
fun TextView.lightBold(width: Float = 1f) {
    // Filling and stroking each glyph with the given stroke width thickens text without a bold
    // typeface. The change applies to this view's own paint.
    val paint = this.paint
    paint.strokeWidth = width
    paint.style = Paint.Style.FILL_AND_STROKE
}

inline fun TextView.textStyleBold() {
    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
}

/**
 * 添加删除线
 */
fun TextView.delLine() {
    // The OR keeps the existing paint flags.
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}

/**
 * 设置文字
 * @param content 显示内容
 * @param updateVisibility 是否修改显示状态
 */
inline fun TextView.setTextIfNotEmpty(content: CharSequence, updateVisibility: Boolean = true) {
    text = content
    // Empty content hides the view with GONE, so it takes no space in the layout. The text is set
    // either way.
    if (updateVisibility) visibility = if (content.isNotEmpty()) View.VISIBLE else View.GONE
}

/** Draws a line through the text (a former price). */
fun TextView.addStrikeThrough() {
    paintFlags = paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
}
