/*
 * Keeps one shared theme applier built from the stored AppThemeBean. saveAppTheme and resetTheme
 * rebuild it, and getCurrentTheme builds it on first use. The view binder is one fixed
 * ThemeColorResolver.
 */
package app.theme

import app.platform.storage.StorageHelper
import com.pellalix.viewmodel.business.bean.AppThemeBean

object AppThemeManager {

    /**
     * 存储 AppThemeBean 对象
     */
    fun saveAppTheme(theme: AppThemeBean) {
        StorageHelper.put("AppThemeStyle", theme)
        // The applier is rebuilt right after the put, so the next getCurrentTheme call reflects
        // the new bean.
        colorResolver = createTheme()
    }

    /**
     * 获取 AppThemeBean 对象，没有时返回默认对象
     */
    fun loadAppTheme(): AppThemeBean {
        // When storage returns null, a new default AppThemeBean is returned.
        return StorageHelper.get("AppThemeStyle") as AppThemeBean? ?: AppThemeBean()
    }

    //-----------------------智能返回不同的控件-----------------------------
    var colorResolver: ThemeApplier? = null
    private val colorAdapter: ThemeViewBinder = ThemeColorResolver()

    fun getColorAdapter(): ThemeViewBinder {
        return colorAdapter
    }

    fun getCurrentTheme(): ThemeApplier? {
        if (colorResolver == null)
            colorResolver = createTheme()
        return colorResolver
    }

    fun resetTheme() {
        colorResolver = createTheme()
    }

    fun createTheme(): ThemeApplier {
        val resolver: ThemeApplier
        val theme = loadAppTheme()
        // If showAppTheme is true, the stored theme wraps a plain ThemeStyle; otherwise ThemeStyle
        // is used alone.
        if (theme.showAppTheme()) {
            resolver = HomeThemeApplier(theme, ThemeStyle())
        } else {
            resolver = ThemeStyle()
        }
        return resolver
    }
}
