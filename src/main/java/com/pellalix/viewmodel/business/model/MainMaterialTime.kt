/*
 * Parcelable record for one MainMaterialTime entry, which nests its own MainMaterialBrand list.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class MainMaterialTime(
    val brandList: List<MainMaterialBrand>? = null,
    val brandNumbers: String? = null,
    val conferenceId: String? = null,
    val selected: Int? = 0,
    val startDate: String? = null,
    val startTime: String? = null,
    val status: String? = null
) : Parcelable
