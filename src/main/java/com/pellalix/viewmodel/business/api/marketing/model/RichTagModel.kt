/*
 * Parcelable data class whose fields all have defaults, so it can be built from any subset of
 * named arguments.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class RichTagModel constructor(
    val h: Int? = 0,
    val w: Int? = 0,
    val p: Int? = 0,
    val iu: String? = "",
    val t: String? = "",
    val tc: String? = "",
    val tf: Float? = 10f,
    val bgc: String? = "",
    val bc: String? = "",
    val bh: Float? = 0f,
    val rc: Float = 0f,
) : Parcelable
