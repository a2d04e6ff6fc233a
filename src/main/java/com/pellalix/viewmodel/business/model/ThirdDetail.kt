/*
 * Parcelable title and content pair; both are nullable and default to empty text.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ThirdDetail(
    val title: String? = "",
    val content: String? = ""
) : Parcelable
