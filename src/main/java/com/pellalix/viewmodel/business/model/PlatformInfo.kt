/*
 * Carries one platform's name, logo, source, app id, salt and secret strings; each field is
 * nullable and defaults to an empty string.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlatformInfo(
    val name: String? = "",
    val logo: String? = "",
    val source: String? = "",
    val androidSalt: String? = "",
    val androidAid: String? = "",
    val wxAppid: String? = "",
    val wxUserName: String? = "",
    val secret: String? = ""
): Parcelable
