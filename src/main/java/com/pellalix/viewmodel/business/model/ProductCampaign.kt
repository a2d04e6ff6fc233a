/*
 * Carries a campaign's ids, discount figures and validity flag as text, with no parsing into
 * numbers or booleans.
 */
package com.pellalix.viewmodel.business.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * Parcelize builds the parceling code from these properties.
 */
@Parcelize
data class ProductCampaign(
    val campaignId: String? = "",
    val campaignRuleId: String? = "",
    val discountMoney: String? = "",
    val discountNum: String? = "",
    val isValid: String? = "",
    val name: String? = ""
) : Parcelable
