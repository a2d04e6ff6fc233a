/*
 * Parcelable holder for a banner's image URL list plus category name, description, poster and shop
 * name; every field may be null.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code, and the lint suppression silences the missing CREATOR
 * warning.
 */
@Parcelize
@SuppressLint("ParcelCreator")
data class BannerInfo(
        val banner: List<String>? = null,
        val categoryName: String? = null,
        val description: String? = null,
        val poster: String? = null,
        val shopName: String? = null
) : Parcelable
