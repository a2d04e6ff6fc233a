/*
 * Parcelable campaign description, with an optional text field for each value.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Plain class rather than data class, so equality is by reference and it has no copy method; each
 * field defaults to empty.
 */
@Parcelize
class Campaign(val campaignId: String? = "",
               val campaignRuleId: String? = "",
               val discountAmount: String? = "",
               val fullAmount: String? = "",
               val startTime: String? = "",
               val endTime: String? = "",
               val name: String? = ""):Parcelable
