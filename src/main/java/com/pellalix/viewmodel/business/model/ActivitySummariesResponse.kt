/*
 * Groups spec and category lists into one parcelable summary.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Omitted lists default to empty, though null is still allowed.
 */
@Parcelize
data class ActivitySummariesResponse(
    val specs: List<Spec>? = emptyList(),
    val categories: List<Category>? = emptyList(),
): Parcelable
