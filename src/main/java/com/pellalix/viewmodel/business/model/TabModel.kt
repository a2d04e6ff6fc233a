/*
 * Adapts a title and selected and unselected icon ints to CustomTabEntity, so a tab layout can
 * read them through its getters.
 */
package com.pellalix.viewmodel.business.model

import com.flyco.tablayout.listener.CustomTabEntity

class TabModel(
    private val title: String,
    private val selectedIcon: Int,
    private val unSelectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle() = this.title

    override fun getTabSelectedIcon() = this.selectedIcon

    override fun getTabUnselectedIcon() = this.unSelectedIcon
}
