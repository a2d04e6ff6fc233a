/*
 * Supplies the default home look. The search box, texts and icons get fixed colour resources or
 * drawables, and each background image is cleared by passing null to setImage. Binder methods come
 * from the delegate through Kotlin delegation, and the same delegate instance does the tint, text
 * and image work. AppThemeManager uses this class alone, or wraps it in HomeThemeApplier when the
 * stored theme is shown.
 */
package app.theme

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.placeorder.colors.toColor
import com.allen.library.shape.ShapeConstraintLayout
import com.evdalin.common.R

class ThemeStyle(
    private val delegate: ThemeColorResolver = ThemeColorResolver()
) :ThemeApplier,ThemeViewBinder by delegate {


    override fun setSearchBgColor(view: ShapeConstraintLayout) {
        // When shapeBuilder is null the view is left unchanged; otherwise the new solid colour is
        // set and then passed to the view through into.
        view.shapeBuilder?.let {
            it.setSolidColor(R.color.colorF5F5F5.toColor())
            it.into(view)
        }
    }

    override fun setSearchBorderColor(view: ShapeConstraintLayout) {
        // This follows the same pattern as the background, but sets the stroke colour.
        view.shapeBuilder?.let {
            it.setStrokeColor(R.color.colorC82519.toColor())
            it.into(view)
        }
    }

    override fun setSearchIconColor(imageView: AppCompatImageView) {
        // The search icon tint uses the same colour resource as the border stroke.
        delegate.setImageTint(imageView, R.color.colorC82519.toColor())
    }

    override fun setLeftItemTextColor(textView: AppCompatTextView) {
        delegate.setTextColor(textView, R.color.color333333.toColor())
    }

    override fun setVajraTextColor(textView: AppCompatTextView) {
        delegate.setTextColor(textView, R.color.color333333.toColor())
    }

    override fun setSearchHintColor(textView: AppCompatTextView) {
        delegate.setTextColor(textView, R.color.color999999.toColor())
    }

    override fun setFlipCardBgImage(imageView: AppCompatImageView) {
        // Passing null makes setImage clear the drawable, so no background image shows in this
        // style.
        delegate.setImage(imageView, null)
    }

    override fun setCategoryBarBgImage(imageView: AppCompatImageView) {
        delegate.setImage(imageView, null)
    }

    override fun setNavBarBgImage(imageView: AppCompatImageView) {
        delegate.setImage(imageView, null)
    }

    override fun setVajraBgImage(imageView: AppCompatImageView) {
        delegate.setImage(imageView, null)
    }

    override fun setBannerBgImage(imageView: AppCompatImageView) {
        delegate.setImage(imageView, null)
    }

    override fun setCategoryMoreIcon(imageView: AppCompatImageView) {
        // These icons pass non-null drawable ids, so setImage loads them through loadTheme instead
        // of clearing.
        delegate.setImage(imageView, R.drawable.icon_sy_plxl)
    }
    override fun setLeftItemIcon(imageView: AppCompatImageView) {
        delegate.setImage(imageView, R.drawable.icon_sy_pplb)
    }
    override fun setTrailerIcon(imageView: AppCompatImageView) {
        delegate.setImage(imageView, R.drawable.icon_home_yg)
    }

    override fun setCapsuleBannerBgImage(imageView: AppCompatImageView) {
        delegate.setImage(imageView, null)
    }





}
