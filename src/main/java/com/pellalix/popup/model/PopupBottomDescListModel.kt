package com.pellalix.popup.model

/** A row of the bottom description list: a title and its description. */
data class PopupBottomDescListModel(val title: String, val description: String)
