/*
 * Holds dots grouped as a list of lists; the outer list defaults to empty yet accepts null.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class HomeDotsEntity(
    val dots: List<List<DotEntity>>? = emptyList()
) : Parcelable
