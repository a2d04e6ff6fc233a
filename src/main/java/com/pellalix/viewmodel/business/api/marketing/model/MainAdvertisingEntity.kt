/*
 * Wraps the main banner list, parcelable, defaulting to empty while still allowing a null value.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class MainAdvertisingEntity(
    val banners: List<MainBannerEntity>? = emptyList()
) : Parcelable
