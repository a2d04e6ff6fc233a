/*
 * Parcelable holder of a single isExist string, empty unless supplied.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddCartsResponse(val isExist: String? = ""): Parcelable
