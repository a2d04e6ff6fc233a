// Stand-in for SuperTextView's shape helper (com.allen.library), which no registry serves: the
// members the project calls, building a GradientDrawable background for the view.
package com.allen.library.shape

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.evdalin.partner.R

class ShapeBuilder {
    private var solidColor = 0
    private var strokeColor = 0
    private var strokeWidth = 0
    private var cornersRadius = 0f

    fun setShapeSolidColor(color: Int) = apply { solidColor = color }
    fun setShapeStrokeColor(color: Int) = apply { strokeColor = color }
    fun setShapeStrokeWidth(width: Int) = apply { strokeWidth = width }
    fun setShapeCornersRadius(radius: Float) = apply { cornersRadius = radius }

    /** Sets the shape built so far as the view's background. */
    fun into(view: View) {
        view.background = GradientDrawable().apply {
            setColor(solidColor)
            cornerRadius = cornersRadius
            if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
        }
    }

    companion object {
        /** Reads the shape attributes of a layout and applies them to the view. */
        fun from(view: View, context: Context, attrs: AttributeSet?): ShapeBuilder {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ShapeView)
            val builder = ShapeBuilder()
                .setShapeSolidColor(a.getColor(R.styleable.ShapeView_shapeSolidColor, 0))
                .setShapeStrokeColor(a.getColor(R.styleable.ShapeView_shapeStrokeColor, 0))
                .setShapeStrokeWidth(a.getDimensionPixelSize(R.styleable.ShapeView_shapeStrokeWidth, 0))
                .setShapeCornersRadius(a.getDimension(R.styleable.ShapeView_shapeCornersRadius, 0f))
            a.recycle()
            builder.into(view)
            return builder
        }
    }
}
