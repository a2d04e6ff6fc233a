/*
 * Pairs a required prop with optional report values that default to null.
 */
package com.pellalix.viewmodel.business.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class ProductFeature(
    val prop: ProductProp,
    val reportValues: ReportValue? = null
) : Parcelable
