// Stand-in for Shield's PageDividerThemeParams (com.dianping.shield.entity), which no registry
// serves: one setting of a page's divider theme (the gap above sections and what fills it, a gap
// above the first and below the last section, the insets of row dividers), applied through
// PageDividerControlInterface.setPageDividerTheme.
package com.dianping.shield.entity

import android.graphics.drawable.Drawable

class PageDividerThemeParams private constructor(@JvmField val apply: (PageDividerTheme) -> Unit) {
    companion object {
        /** What fills the gaps between sections. */
        @JvmStatic
        fun spaceDrawable(drawable: Drawable?) = PageDividerThemeParams { it.spaceDrawable = drawable }

        /** The default gap above each section, in pixels. */
        @JvmStatic
        fun headerHeight(height: Int) = PageDividerThemeParams { it.headerHeight = height }

        @JvmStatic
        fun needFirstHeader(need: Boolean) = PageDividerThemeParams { it.needFirstHeader = need }

        @JvmStatic
        fun needLastFooter(need: Boolean) = PageDividerThemeParams { it.needLastFooter = need }

        @JvmStatic
        fun dividerLeftOffset(offset: Int) = PageDividerThemeParams { it.dividerLeftOffset = offset }

        @JvmStatic
        fun dividerRightOffset(offset: Int) = PageDividerThemeParams { it.dividerRightOffset = offset }
    }
}

/** A page's divider theme, as SectionRecyclerCellManager draws it; headerHeight -1 means 10dp. */
class PageDividerTheme {
    var spaceDrawable: Drawable? = null
    var headerHeight = -1
    var footerHeight = 0
    var needFirstHeader = false
    var needLastFooter = false
    var dividerLeftOffset = 0
    var dividerRightOffset = 0
}
