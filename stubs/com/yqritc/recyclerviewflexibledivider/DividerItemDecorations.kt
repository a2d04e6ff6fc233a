// Stand-in for RecyclerView-FlexibleDivider (com.yqritc.recyclerviewflexibledivider), which no
// registry serves; written from the project's callers. A divider of a given size and colour after
// every item but the last (unless showLastDivider): a horizontal line under items of a vertical
// list, or a vertical line right of items of a horizontal list, inset by the margin at both ends.
package com.yqritc.recyclerviewflexibledivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

abstract class FlexibleDividerDecoration(builder: Builder<*>) : RecyclerView.ItemDecoration() {
    private val size = builder.size
    private val margin = builder.margin
    private val endMargin = builder.endMargin ?: margin
    private val showLast = builder.showLast
    private val paint = Paint().apply { color = builder.color }

    protected abstract val horizontal: Boolean

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        return position != RecyclerView.NO_POSITION && (showLast || position < count - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(view, parent)) return
        if (horizontal) outRect.bottom = size else outRect.right = size
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            if (horizontal) {
                val top = child.bottom + child.translationY
                canvas.drawRect((child.left + margin).toFloat(), top, (child.right - endMargin).toFloat(), top + size, paint)
            } else {
                val left = child.right + child.translationX
                canvas.drawRect(left, (child.top + margin).toFloat(), left + size, (child.bottom - endMargin).toFloat(), paint)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    abstract class Builder<T : Builder<T>>(private val context: Context) {
        internal var size = 1
        internal var margin = 0
        internal var endMargin: Int? = null
        internal var color = 0xFFDDDDDD.toInt()
        internal var showLast = false

        /** Thickness in pixels. */
        fun size(size: Int): T = apply { this.size = size } as T

        /** Inset at both ends, in pixels. */
        fun margin(margin: Int): T = apply { this.margin = margin } as T

        /** Insets at the start (left or top) and the end, in pixels. */
        fun margin(start: Int, end: Int): T = apply { margin = start; endMargin = end } as T

        fun color(color: Int): T = apply { this.color = color } as T

        fun colorResId(colorRes: Int): T = color(ContextCompat.getColor(context, colorRes))

        fun showLastDivider(): T = apply { showLast = true } as T
    }
}

class HorizontalDividerItemDecoration(builder: Builder) : FlexibleDividerDecoration(builder) {
    override val horizontal get() = true

    class Builder(context: Context) : FlexibleDividerDecoration.Builder<Builder>(context) {
        fun build() = HorizontalDividerItemDecoration(this)
    }
}

class VerticalDividerItemDecoration(builder: Builder) : FlexibleDividerDecoration(builder) {
    override val horizontal get() = false

    class Builder(context: Context) : FlexibleDividerDecoration.Builder<Builder>(context) {
        fun build() = VerticalDividerItemDecoration(this)
    }
}
