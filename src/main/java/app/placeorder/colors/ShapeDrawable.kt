/*
 * Builds a rectangular GradientDrawable from a ShapeConfig filled in by the init lambda, then sets
 * its fill color, corners and stroke.
 */
package app.placeorder.colors

import android.graphics.drawable.GradientDrawable

inline fun createDrawable(init: ShapeConfig.() -> Unit) = ShapeConfig().apply(init).run {
    GradientDrawable().also {
        it.shape = GradientDrawable.RECTANGLE
        it.setColor(color)

        // A zero radius selects per-corner radii, passed as given in x/y pairs clockwise from
        // top-left. Otherwise radius goes through DensityUtil.dpToPx and applies to all four
        // corners.
        if (0f == radius) {
            it.cornerRadii = floatArrayOf(
                topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius
            )
        } else {
            it.cornerRadius = DensityUtil.dpToPx(radius).toFloat()
        }
        it.setStroke(strokeWidth, strokeColor)
    }
}
