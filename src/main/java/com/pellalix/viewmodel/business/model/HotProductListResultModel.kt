/*
 * Wraps a product list with a share title and image, Parcelable for use in a Bundle.
 */
package com.pellalix.viewmodel.business.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * An omitted list defaults to empty, though null is still accepted.
 */
@Parcelize
data class HotProductListResultModel(val productList : List<HotProductListModel>? = emptyList()
                                     ,val shareTitle : String?=""
                                     ,val shareImage : String?=""): Parcelable
