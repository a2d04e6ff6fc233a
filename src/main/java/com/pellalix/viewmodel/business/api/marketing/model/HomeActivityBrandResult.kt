/*
 * Wraps a nullable list of brand entries, empty by default, as a Parcelable.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class HomeActivityBrandResult(val list: List<HomeActivityBrandModel>? = emptyList()) : Parcelable
