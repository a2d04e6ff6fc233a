// Stand-in for SuperTextView's SuperButton (com.allen.library), which no registry serves: a button
// whose background is a rounded shape (fill, stroke, corner radius), read from the ShapeView layout
// attributes and changed by the setters; setUseShape() applies the shape set so far.
package com.allen.library

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.allen.library.shape.ShapeBuilder

open class SuperButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {
    private val density = context.resources.displayMetrics.density
    private val shape: ShapeBuilder = ShapeBuilder.from(this, context, attrs)

    /** In dp. */
    fun setShapeCornersRadius(radius: Float) = apply { shape.setCornersRadius(radius * density) }

    fun setShapeSolidColor(color: Int) = apply { shape.setSolidColor(color) }

    fun setShapeStrokeColor(color: Int) = apply { shape.setStrokeColor(color) }

    /** In dp. */
    fun setShapeStrokeWidth(width: Int) = apply { shape.setStrokeWidth((width * density).toInt()) }

    fun setUseShape() = apply { shape.into(this) }
}
