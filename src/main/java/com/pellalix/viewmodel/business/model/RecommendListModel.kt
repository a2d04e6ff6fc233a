package com.pellalix.viewmodel.business.model

/**
 * One page of the products recommended beside a product.
 */
data class RecommendListModel(
    val list: List<RecommendModel>? = listOf()
)
