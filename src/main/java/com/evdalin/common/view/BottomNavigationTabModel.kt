/*
 * Describes one bottom-navigation tab through getters and supplies a mutable implementation, whose
 * setters fill private fields that the getters return unchanged. Until set, the text and badge
 * text are empty, the icons are null, the colors are 0 and the badge is hidden.
 */
package com.evdalin.common.view

/**
 * What BottomNavigation draws for one tab. An icon is a drawable resource id or an image URL.
 */
interface BottomNavigationTabModel {
    fun tabText(): String
    /**
     * Typed Any? so that one method can return either form of icon; SimpleTabModel returns null
     * until an icon is set.
     */
    fun tabSelectIcon(): Any?
    fun tabUnSelectTabIcon(): Any?
    fun tabSelectTextColor(): Int
    fun tabUnSelectTextColor(): Int
    /**
     * Independent of tabBadgeText, so SimpleTabModel can show a badge whose text is empty.
     */
    fun tabShowBadge(): Boolean
    fun tabBadgeText(): String
}

/** A tab whose values are set one by one. */
class SimpleTabModel : BottomNavigationTabModel {
    private var text = ""
    private var selectIcon: Any? = null
    private var unSelectIcon: Any? = null
    /**
     * 0 is the default until a color is set, and as an ARGB color int it is fully transparent.
     */
    private var selectTextColor = 0
    private var unSelectTextColor = 0
    private var showBadge = false
    private var badgeText = ""

    fun setTabText(text: String) { this.text = text }
    fun setTabSelectIcon(icon: Any?) { selectIcon = icon }
    fun setTabUnSelectTabIcon(icon: Any?) { unSelectIcon = icon }
    fun setTabSelectTextColor(color: Int) { selectTextColor = color }
    fun setTabUnSelectTextColor(color: Int) { unSelectTextColor = color }
    fun setTabShowBadge(show: Boolean) { showBadge = show }
    fun setTabBadgeText(text: String) { badgeText = text }

    override fun tabText() = text
    override fun tabSelectIcon() = selectIcon
    override fun tabUnSelectTabIcon() = unSelectIcon
    override fun tabSelectTextColor() = selectTextColor
    override fun tabUnSelectTextColor() = unSelectTextColor
    override fun tabShowBadge() = showBadge
    override fun tabBadgeText() = badgeText
}
