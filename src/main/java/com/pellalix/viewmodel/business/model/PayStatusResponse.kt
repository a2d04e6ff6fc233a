/*
 * Pairs an order group id with its payment status string.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PayStatusResponse(
    val orderGroupId: String?="",
    val status: String?=""
):Parcelable
