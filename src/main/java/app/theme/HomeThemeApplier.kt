/*
 * Applies an optional AppThemeBean to the home screen's views, deciding view by view whether to
 * use the theme's value or fall back to a default style. Each setter walks the nullable path
 * theme.home.<section>.<field>. A non-empty value goes to the ThemeColorResolver delegate, which
 * loads an image, sets a text color or tints an icon. A null theme, section or field, or an empty
 * string, hands only that one view to the matching ThemeStyle method. The search box's fill and
 * border colors are written through the layout's shape builder instead. No mutable state is kept,
 * so setters can run in any order and be repeated.
 */
package app.theme

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.allen.library.shape.ShapeConstraintLayout
import com.pellalix.viewmodel.business.bean.AppThemeBean

/**
 * 主页主题应用者
 */
class HomeThemeApplier(
    private val theme: AppThemeBean?,
    private val defaultTheme: ThemeStyle,
    private val delegate: ThemeColorResolver = ThemeColorResolver()
) : ThemeApplier, ThemeViewBinder {
    
    // ========== 工具方法 ==========
    
    override fun parseColor(colorString: String?): Int {
        // Forwards unchanged to the delegate, so this applier and the resolver always agree on
        // color string formats.
        return delegate.parseColor(colorString)
    }
    
    // ========== 导航栏主题 ==========
    
    override fun setNavBarBgImage(imageView: AppCompatImageView) {
        // takeIf turns an empty string into null, so a blank field falls back to the default image
        // just as a missing one does.
        theme?.home?.navBar?.bgImage?.takeIf { it.isNotEmpty() }
            ?.let { delegate.setImage(imageView, it) }
            ?: defaultTheme.setNavBarBgImage(imageView)
    }
    
    override fun setSearchBgColor(shapeConstraintLayout: ShapeConstraintLayout) {
        val color = theme?.home?.navBar?.searchBgColor
        // An empty string counts the same as an absent color, so the default search background is
        // used in both cases.
        if (color.isNullOrEmpty()) {
            defaultTheme.setSearchBgColor(shapeConstraintLayout)
        } else {
            // If the layout has no shapeBuilder, nothing is applied and the default is not used
            // either; the view keeps whatever shape it already has.
            shapeConstraintLayout.shapeBuilder?.apply {
                setSolidColor(delegate.parseColor(color))
                // into is called after the fill color is set, writing the updated shape back onto
                // the same layout.
                into(shapeConstraintLayout)
            }
        }
    }
    
    override fun setLeftItemIcon(imageView: AppCompatImageView) {
        theme?.home?.navBar?.leftItemIcon?.takeIf { it.isNotEmpty() }
            ?.let { delegate.setImage(imageView, it) }
            ?: defaultTheme.setLeftItemIcon(imageView)
    }
    
    override fun setTrailerIcon(imageView: AppCompatImageView) {
        theme?.home?.navBar?.trailerIcon?.takeIf { it.isNotEmpty() }
            ?.let { delegate.setImage(imageView, it) }
            ?: defaultTheme.setTrailerIcon(imageView)
    }
    
    // ========== 金刚位主题 ==========
    
    override fun setVajraBgImage(imageView: AppCompatImageView) {
        theme?.home?.vajraPosition?.bgImage?.takeIf { it.isNotEmpty() }
            ?.let { delegate.setImage(imageView, it) }
            ?: defaultTheme.setVajraBgImage(imageView)
    }
    
    // ========== Banner主题 ==========
    
    override fun setBannerBgImage(imageView: AppCompatImageView) {
        theme?.home?.banner?.bgImage?.takeIf { it.isNotEmpty() }
            ?.let { delegate.setImage(imageView, it) }
            ?: defaultTheme.setBannerBgImage(imageView)
    }

    // ========== 分类栏主题 ==========

    override fun setCategoryBarBgImage(imageView: AppCompatImageView) {
        theme?.home?.categoryBar?.bgImage?.takeIf { it.isNotEmpty() }
            ?.let { delegate.setImage(imageView, it) }
            ?: defaultTheme.setCategoryBarBgImage(imageView)
    }
    
    // ========== flipcard主题 ==========
    
    override fun setFlipCardBgImage(imageView: AppCompatImageView) {
        theme?.home?.flipCard?.bgImage?.takeIf { it.isNotEmpty() }
            ?.let { delegate.setImage(imageView, it) }
            ?: defaultTheme.setFlipCardBgImage(imageView)
    }

    // ========== 分类栏更多图标主题 ==========
    
    override fun setCategoryMoreIcon(imageView: AppCompatImageView) {
        // The more icon is read from the categoryBar section, the same section
        // setCategoryBarBgImage uses.
        theme?.home?.categoryBar?.moreIcon?.takeIf { it.isNotEmpty() }
            ?.let { delegate.setImage(imageView, it) }
            ?: defaultTheme.setCategoryMoreIcon(imageView)
    }

    // ========== 胶囊Banner主题 ==========
    
    override fun setCapsuleBannerBgImage(imageView: AppCompatImageView) {
        theme?.home?.capsuleBanner?.bgImage?.takeIf { it.isNotEmpty() }
            ?.let { delegate.setImage(imageView, it) }
            ?: defaultTheme.setCapsuleBannerBgImage(imageView)
    }
    
    // ========== 文本颜色主题 ==========
    
    override fun setLeftItemTextColor(textView: AppCompatTextView) {
        // Unlike the other text colors, the raw string is passed to setTextColorByString rather
        // than being parsed with parseColor first.
        theme?.home?.navBar?.leftItemTextColor?.takeIf { it.isNotEmpty() }
            ?.let { delegate.setTextColorByString(textView, it) }
            ?: defaultTheme.setLeftItemTextColor(textView)
    }

    override fun setVajraTextColor(textView: AppCompatTextView) {
        // The color string is parsed here, then the resulting Int is passed to setTextColor.
        theme?.home?.vajraPosition?.textColor?.takeIf { it.isNotEmpty() }
            ?.let { delegate.setTextColor(textView, delegate.parseColor(it)) }
            ?: defaultTheme.setVajraTextColor(textView)
    }

    override fun setSearchHintColor(textView: AppCompatTextView) {
        theme?.home?.navBar?.searchHintColor?.takeIf { it.isNotEmpty() }
            ?.let { delegate.setTextColor(textView, delegate.parseColor(it)) }
            ?: defaultTheme.setSearchHintColor(textView)
    }
    
    // ========== ShapeConstraintLayout主题 ==========
    
    override fun setSearchBorderColor(shapeConstraintLayout: ShapeConstraintLayout) {
        val color = theme?.home?.navBar?.searchBorderColor
        if (color.isNullOrEmpty()) {
            defaultTheme.setSearchBorderColor(shapeConstraintLayout)
        } else {
            shapeConstraintLayout.shapeBuilder?.apply {
                // Only the stroke color changes here; the fill set by setSearchBgColor stays on
                // the builder.
                setStrokeColor(delegate.parseColor(color))
                into(shapeConstraintLayout)
            }
        }
    }
    
    // ========== 图标颜色主题 ==========
    
    override fun setSearchIconColor(imageView: AppCompatImageView) {
        // The parsed color is applied as an image tint, recoloring the existing icon rather than
        // loading a new image.
        theme?.home?.navBar?.searchIconColor?.takeIf { it.isNotEmpty() }
            ?.let { delegate.setImageTint(imageView, delegate.parseColor(it)) }
            ?: defaultTheme.setSearchIconColor(imageView)
    }
}
