/*
 * Nullable token and expire strings, parcelable for passing between Android components.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserTokenModel(
    val token: String?,
    val expire: String?
):Parcelable
