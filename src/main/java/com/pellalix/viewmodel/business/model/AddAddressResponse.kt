/*
 * Parcelable wrapper whose nullable item holds an AddAddressItem, null by default.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddAddressResponse(val item: AddAddressItem? = null): Parcelable
