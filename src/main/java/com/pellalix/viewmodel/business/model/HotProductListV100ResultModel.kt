/*
 * Parcelable wrapper for a hot-product list, which defaults to empty but may be null.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HotProductListV100ResultModel (
        val productList: List<HotProductListV100Model>? = emptyList(),
) : Parcelable
