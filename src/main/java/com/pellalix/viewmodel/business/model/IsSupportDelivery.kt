/*
 * Parcelable pair of nullable description and status strings, each defaulting to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IsSupportDelivery(
        val desc: String? = "",
        val status: String? = ""
) : Parcelable {
}
