// Stand-in for SuperTextView's shape views (com.allen.library): plain views whose background is
// the shape their layout attributes describe, kept in shapeBuilder for later changes.
package com.allen.library.shape

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton

open class ShapeLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    var shapeBuilder: ShapeBuilder? = ShapeBuilder.from(this, context, attrs)
}

open class ShapeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {
    var shapeBuilder: ShapeBuilder? = ShapeBuilder.from(this, context, attrs)
}
