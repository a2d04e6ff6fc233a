/*
 * Parcelable campaign entry whose campaign and rule IDs are Int, while the amount and count stay
 * non-null Strings.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CampaignInfo(val campaignAmount: String,
                        val campaignId: Int,
                        val campaignNum: String,
                        val campaignRuleId: Int):Parcelable
