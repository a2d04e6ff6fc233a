/*
 * Measures a view with no size limit from its parent to get its wanted height or width, which also
 * works before layout. Each call overwrites the view's measured size.
 */
package app.placeorder.colors

import android.view.View

fun View.measureAutoHeight(): Int {
    this.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    return this.measuredHeight
}

fun View.measureAutoWidth(): Int {
    this.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    return this.measuredWidth
}
