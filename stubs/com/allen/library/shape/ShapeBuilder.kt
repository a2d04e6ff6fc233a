// Stand-in for SuperTextView's shape helper (com.allen.library), which no registry serves: the
// members the project calls, building a GradientDrawable (type, fill or gradient, stroke, corners,
// size) that into() sets as the view's background; with selector colours, one such shape per state
// (disabled, pressed, normal).
package com.allen.library.shape

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import com.evdalin.partner.R

class ShapeBuilder {
    private var shapeType = GradientDrawable.RECTANGLE
    private var solidColor = 0
    private var strokeColor = 0
    private var strokeWidth = 0
    private var cornersRadius = 0f
    private var bottomLeftRadius = 0f
    private var bottomRightRadius = 0f
    private var gradientStartColor: Int? = null
    private var gradientEndColor: Int? = null
    private var gradientAngle = 0
    private var sizeWidth = -1
    private var sizeHeight = -1
    private var selectorDisableColor: Int? = null
    private var selectorNormalColor: Int? = null
    private var selectorPressedColor: Int? = null

    /** GradientDrawable.RECTANGLE, OVAL, LINE or RING. */
    fun setShapeType(type: Int) = apply { shapeType = type }
    fun setSolidColor(color: Int) = apply { solidColor = color }
    fun setStrokeColor(color: Int) = apply { strokeColor = color }
    fun setStrokeWidth(width: Int) = apply { strokeWidth = width }
    fun setCornersRadius(radius: Float) = apply { cornersRadius = radius }
    fun setCornersBottomLeftRadius(radius: Float) = apply { bottomLeftRadius = radius }
    fun setCornersBottomRightRadius(radius: Float) = apply { bottomRightRadius = radius }

    /** A gradient from the start to the end colour replaces the solid fill. */
    fun setGradientStartColor(color: Int) = apply { gradientStartColor = color }
    fun setGradientEndColor(color: Int) = apply { gradientEndColor = color }

    /** Degrees, a multiple of 45: 0 runs left to right, 90 bottom to top. */
    fun setGradientAngle(angle: Int) = apply { gradientAngle = angle }
    fun setSizeWidth(width: Int) = apply { sizeWidth = width }
    fun setSizeHeight(height: Int) = apply { sizeHeight = height }

    /** Fill colours by state; any of them makes the background a selector. */
    fun setSelectorDisableColor(color: Int) = apply { selectorDisableColor = color }
    fun setSelectorNormalColor(color: Int) = apply { selectorNormalColor = color }
    fun setSelectorPressedColor(color: Int) = apply { selectorPressedColor = color }

    /** Sets the shape built so far as the view's background. */
    fun into(view: View) {
        val normal = selectorNormalColor
        if (selectorDisableColor == null && normal == null && selectorPressedColor == null) {
            view.background = shape(null)
            return
        }
        view.background = StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_enabled), shape(selectorDisableColor ?: normal ?: solidColor))
            addState(intArrayOf(android.R.attr.state_pressed), shape(selectorPressedColor ?: normal ?: solidColor))
            addState(intArrayOf(), shape(normal ?: solidColor))
        }
    }

    /** The shape filled with fill, or with the gradient or solid colour when fill is null. */
    private fun shape(fill: Int?) = GradientDrawable().apply {
        shape = shapeType
        val start = gradientStartColor
        val end = gradientEndColor
        if (fill == null && (start != null || end != null)) {
            colors = intArrayOf(start ?: end!!, end ?: start!!)
            orientation = ORIENTATIONS[((gradientAngle % 360 + 360) % 360) / 45]
        } else {
            setColor(fill ?: solidColor)
        }
        if (bottomLeftRadius > 0 || bottomRightRadius > 0) {
            cornerRadii = floatArrayOf(cornersRadius, cornersRadius, cornersRadius, cornersRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius)
        } else {
            cornerRadius = cornersRadius
        }
        if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
        if (sizeWidth >= 0 || sizeHeight >= 0) setSize(sizeWidth, sizeHeight)
    }

    companion object {
        private val ORIENTATIONS = arrayOf(
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TL_BR
        )

        /**
         * Reads the shape attributes of a layout and applies them to the view, unless the layout gives
         * the view its own android:background and no shape attribute.
         */
        fun from(view: View, context: Context, attrs: AttributeSet?): ShapeBuilder {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ShapeView)
            val builder = ShapeBuilder()
                .setSolidColor(a.getColor(R.styleable.ShapeView_shapeSolidColor, 0))
                .setStrokeColor(a.getColor(R.styleable.ShapeView_shapeStrokeColor, 0))
                .setStrokeWidth(a.getDimensionPixelSize(R.styleable.ShapeView_shapeStrokeWidth, 0))
                .setCornersRadius(a.getDimension(R.styleable.ShapeView_shapeCornersRadius, 0f))
            val hasShape = a.indexCount > 0
            a.recycle()
            if (hasShape || attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
                builder.into(view)
            }
            return builder
        }
    }
}
