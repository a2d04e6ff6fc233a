package com.pellalix.viewmodel.business.model

import g.j.a.a.a

/**
 * Immutable holder; each getter returns its constructor value unchanged.
 */
class TabModel(
    private val title: String,
    private val selectedIcon: Int,
    private val unSelectedIcon: Int
) : a {
    override fun getTabTitle() = this.title

    override fun getTabSelectedIcon() = this.selectedIcon

    override fun getTabUnselectedIcon() = this.unSelectedIcon
}
