/*
 * Holds one welfare list entry's text, start image and text colour as nullable strings that
 * default to empty, plus optional alert data, so it can be passed through a Parcel.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
@Keep
data class WelfareListModel(
    val text: String? = "",
    val startImage: String? = "",
    val textColor: String? = "",
    val alertData: WelfareListAlertDataModel? = null
) : Parcelable {
}
