/*
 * Parcelable pair of required, non-null cartId and skuId; as a plain class it gets no generated
 * equals or copy.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
class ItemSelectInfo(
        val cartId: String,
        val skuId: String
) : Parcelable {}
