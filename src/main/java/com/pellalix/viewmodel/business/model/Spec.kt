/*
 * Parcelable holder pairing a spec name with a count kept as text; both are nullable and default
 * to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Spec(
    val specName: String? = "",
    val spuCount: String? = ""
) : Parcelable
