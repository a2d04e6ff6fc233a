package app.theme

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.placeorder.colors.toColor
import com.allen.library.shape.ShapeConstraintLayout
import com.evdalin.common.R

/**
 * ThemeViewBinder calls such as parseColor are forwarded to delegate. Each instance gets its own
 * resolver unless one is passed in.
 */
class ThemeStyle(
    private val delegate: ThemeColorResolver = ThemeColorResolver()
) :ThemeApplier,ThemeViewBinder by delegate {


    override fun applyBackgroundStyle(view: ShapeConstraintLayout) {
        // This does nothing when the view has no shapeBuilder.
        view.shapeBuilder?.let {
            it.setSolidColor(R.color.colorF5F5F5.toColor())
            it.into(view)
        }
    }

    override fun setRedShape(view: ShapeConstraintLayout) {
        view.shapeBuilder?.let {
            it.setStrokeColor(R.color.colorC82519.toColor())
            it.into(view)
        }
    }

    override fun setRedIconTint(imageView: AppCompatImageView) {
        delegate.setImageTint(imageView, R.color.colorC82519.toColor())
    }

    override fun setPrimaryText(textView: AppCompatTextView) {
        delegate.setTextColor(textView, R.color.color333333.toColor())
    }

    /**
     * Secondary text uses the same #333333 resource as primary text.
     */
    override fun setSecondaryText(textView: AppCompatTextView) {
        delegate.setTextColor(textView, R.color.color333333.toColor())
    }

    override fun setTertiaryText(textView: AppCompatTextView) {
        delegate.setTextColor(textView, R.color.color999999.toColor())
    }

    /**
     * All clear* methods pass null, so setImage removes the drawable instead of leaving the
     * previous icon.
     */
    override fun clearTopIcon(imageView: AppCompatImageView) {
        delegate.setImage(imageView, null)
    }

    override fun clearBottomIcon(imageView: AppCompatImageView) {
        delegate.setImage(imageView, null)
    }

    override fun clearLeftIcon(imageView: AppCompatImageView) {
        delegate.setImage(imageView, null)
    }

    override fun clearRightIcon(imageView: AppCompatImageView) {
        delegate.setImage(imageView, null)
    }

    override fun clearMiddleIcon(imageView: AppCompatImageView) {
        delegate.setImage(imageView, null)
    }

    /**
     * The drawable resource id is passed as an untyped image to loadTheme.
     */
    override fun setListIcon(imageView: AppCompatImageView) {
        delegate.setImage(imageView, R.drawable.icon_sy_plxl)
    }
    override fun setPlusIcon(imageView: AppCompatImageView) {
        delegate.setImage(imageView, R.drawable.icon_sy_pplb)
    }
    override fun setHomeIcon(imageView: AppCompatImageView) {
        delegate.setImage(imageView, R.drawable.icon_home_yg)
    }

    override fun clearExtraIcon(imageView: AppCompatImageView) {
        delegate.setImage(imageView, null)
    }





}
