package com.evdalin.common.shield.page_container

/** The common page container of the agents' pages: the toolbar, the list and its top, bottom and float views. */
typealias CommonPageContainer = app.ui.pagecontainer.ToolbarPageContainer
