/*
 * Parcelable wrapper for one non-null activity tag string, which has no default.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TagName(
    val activityTag: String
) : Parcelable
