package com.pellalix.viewmodel.business.model

/**
 * The user's real-name records.
 */
data class RealNameListModel(
    val list: List<RealNameModel>? = listOf()
)
