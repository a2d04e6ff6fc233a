/*
 * Parcelable response holding one nullable result string, empty when omitted.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class CartcCheckSurplusNumResponse(
    val result: String? = ""
) : Parcelable
