/*
 * Wraps a nullable list of MainMaterialTime entries; the Parcelize plugin generates its Parcelable
 * code.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class MainMaterialHeadResponse(
    val list: List<MainMaterialTime>? = null
) : Parcelable
