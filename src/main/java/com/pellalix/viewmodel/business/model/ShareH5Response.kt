/*
 * Parcelable response pairing one optional ShareH5Item with a minimum price held as a string.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShareH5Response(
    val item: ShareH5Item? = null,
    val minPrice: String? = null,
) : Parcelable
