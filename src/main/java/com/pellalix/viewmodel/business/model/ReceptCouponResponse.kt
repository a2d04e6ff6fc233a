/*
 * Parcelable wrapper around one nullable result string, empty by default.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReceptCouponResponse(
   val result: String?=""
) : Parcelable
