// Stand-in for the leochuan layout managers (com.leochuan), which no registry serves: horizontal
// carousels whose pages are itemSpace apart and shrink (Scale) or turn (Gallery) as they leave the
// centre; getCurrentPosition is the page nearest the centre.
package com.leochuan

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

abstract class ViewPagerLayoutManager(context: Context, private val itemSpace: Int) :
    LinearLayoutManager(context, HORIZONTAL, false) {
    private val spacing = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(itemSpace / 2, 0, itemSpace / 2, 0)
        }
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        view.addItemDecoration(spacing)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeItemDecoration(spacing)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        transformChildren()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        transformChildren()
        return scrolled
    }

    /** The adapter position of the page nearest the centre (0 when there is none). */
    fun getCurrentPosition(): Int {
        val child = (0 until childCount).mapNotNull { getChildAt(it) }.minByOrNull { abs(offset(it)) }
        return child?.let { getPosition(it) } ?: 0
    }

    /** Where a page is: 0 at the centre, -1 and 1 a width away to either side. */
    private fun offset(child: View) =
        if (width == 0) 0f else ((getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - width / 2f) / width

    private fun transformChildren() {
        for (i in 0 until childCount) getChildAt(i)?.let { transform(it, offset(it).coerceIn(-1f, 1f)) }
    }

    protected abstract fun transform(view: View, offset: Float)
}

class ScaleLayoutManager(context: Context, itemSpace: Int) : ViewPagerLayoutManager(context, itemSpace) {
    override fun transform(view: View, offset: Float) {
        val scale = 1 - 0.2f * abs(offset)
        view.scaleX = scale
        view.scaleY = scale
    }
}

class GalleryLayoutManager(context: Context, itemSpace: Int) : ViewPagerLayoutManager(context, itemSpace) {
    override fun transform(view: View, offset: Float) {
        view.rotationY = -30f * offset
    }
}
