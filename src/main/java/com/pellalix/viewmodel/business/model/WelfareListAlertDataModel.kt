/*
 * Parcelable alert data: title, content, button label and button jump router, each defaulting to
 * empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Keep stops shrinkers from removing or renaming this class.
 */
@Keep
@Parcelize
data class WelfareListAlertDataModel(
    val title: String? = "",
    val content: String? = "",
    val btnTitle: String? = "",
    val btnJumpRouter: String? = "",
):Parcelable {
}
