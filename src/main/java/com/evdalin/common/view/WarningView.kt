/*
 * Chainable setters fill a warning layout that the view inflates into itself. Each setter writes
 * straight to one view of the binding and returns the same instance, so calls can come in any
 * order.
 */
package com.evdalin.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.evdalin.common.databinding.CommonWarningViewBinding

class WarningView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    val binding = CommonWarningViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setContent(text: String): WarningView {
        binding.tvContent.text = text
        return this
    }

    fun setContentTextColor(@ColorInt color: Int): WarningView {
        binding.tvContent.setTextColor(color)
        return this
    }

    /**
     * A String argument picks this overload over View.setTag(Object), so it sets the label's text,
     * not the view's tag object.
     */
    fun setTag(text: String): WarningView {
        binding.tvTag.text = text
        return this
    }

    fun setTagTextColor(@ColorInt color: Int): WarningView {
        binding.tvTag.setTextColor(color)
        return this
    }

    fun setTagBackgroundColor(@ColorInt color: Int): WarningView {
        // When tvTag has no shapeBuilder the safe calls skip everything, and the tag background
        // stays unchanged.
        binding.tvTag.shapeBuilder?.apply { setSolidColor(color) }?.into(binding.tvTag)
        return this
    }

    fun setBgColor(@ColorInt color: Int): WarningView {
        binding.bgView.setBackgroundColor(color)
        return this
    }
}
