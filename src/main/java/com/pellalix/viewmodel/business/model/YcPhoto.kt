/*
 * Wraps a single Uri so it can be passed through a Parcel, and exposes a constant string key named
 * for photo results.
 */
package com.pellalix.viewmodel.business.model

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class YcPhoto(
    val uri: Uri
) : Parcelable {

    companion object {

        const val KeyOfPhotosResult = "PhotosResult"

    }

}
