/*
 * Parcelable record of twelve non-null strings and two ints, every one defaulted, so it can be
 * built with no arguments.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class BannerEntryModel(
    val activityId: String = "",
    val categoryId: String = "",
    val entryId: String = "",
    val imageUrl: String = "",
    val jumpType: String = "",
    val marketingId: String = "",
    val marketingStyle: Int = 0,
    val marketingType: Int = 0,
    val productId: String = "",
    val roomId: String = "",
    val roomUrl: String = "",
    val title: String = "",
    val webUrl: String = "",
    val posterUrl: String = ""
) : Parcelable
