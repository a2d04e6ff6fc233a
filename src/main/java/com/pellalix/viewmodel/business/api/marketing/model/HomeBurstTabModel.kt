/*
 * Describes one burst tab by title, subtitle and key, all required and non-null, parcelable
 * between components.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class HomeBurstTabModel(
    val title: String,
    val subTitle: String,
    val key: String
) : Parcelable
