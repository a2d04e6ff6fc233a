/*
 * Parcelable cart count wrapper; count defaults to 0 but is nullable.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShoppingCartCountResponse(
    val count: Int? = 0
) : Parcelable
