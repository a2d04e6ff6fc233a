/*
 * Parcelable holder for one address id, defaulting to an empty string.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddAddressItem(val addressId: String? = ""): Parcelable
