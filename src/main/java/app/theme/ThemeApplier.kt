package app.theme

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.allen.library.shape.ShapeConstraintLayout

/** Parses the colours that a theme names. */
interface ThemeViewBinder {
    fun parseColor(s: String?): Int
}

/**
 * Applies the app theme to the home page's views: HomeThemeApplier from the theme's values,
 * ThemeStyle with the app's own colours and icons (HomeThemeApplier's fallback).
 */
interface ThemeApplier {
    fun setNavBarBgImage(imageView: AppCompatImageView)
    fun setSearchBgColor(shapeConstraintLayout: ShapeConstraintLayout)
    fun setLeftItemIcon(imageView: AppCompatImageView)
    fun setTrailerIcon(imageView: AppCompatImageView)
    fun setVajraBgImage(imageView: AppCompatImageView)
    fun setBannerBgImage(imageView: AppCompatImageView)
    fun setCategoryBarBgImage(imageView: AppCompatImageView)
    fun setFlipCardBgImage(imageView: AppCompatImageView)
    fun setCategoryMoreIcon(imageView: AppCompatImageView)
    fun setCapsuleBannerBgImage(imageView: AppCompatImageView)
    fun setLeftItemTextColor(textView: AppCompatTextView)
    fun setVajraTextColor(textView: AppCompatTextView)
    fun setSearchHintColor(textView: AppCompatTextView)
    fun setSearchBorderColor(shapeConstraintLayout: ShapeConstraintLayout)
    fun setSearchIconColor(imageView: AppCompatImageView)
}
