package com.pellalix.viewmodel.business.model

/**
 * The store-wide full-sale rules; param_string is the threshold (pieces, the nth piece or yuan).
 */
data class FullSaleRuleListResponse(
    val list: List<FullSaleRule>? = listOf()
)

data class FullSaleRule(
    val type: String? = "",
    val param_string: String = "",
    val discount: String? = ""
)
