/*
 * Parcelable wrapper whose single item defaults to a default-built DynamicConfigItem.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DynamicConfigModel(
    val item: DynamicConfigItem? = DynamicConfigItem()
) : Parcelable
