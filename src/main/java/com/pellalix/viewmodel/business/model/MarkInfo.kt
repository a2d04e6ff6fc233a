/*
 * Parcelable pairing an activityId with a mark that, being var, can be reassigned after
 * construction.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MarkInfo(
    val activityId: String,
    var mark: String
) : Parcelable
