package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

//商品标签
@Parcelize
data class VMMarking(
    val type: String? = "",
    val content: String? = "",
    val contentColor: String? = "",
    val iconText: String? = "",
    val iconTextColor: String? = "",
    val iconBgColor: String? = "",
    val bgColor: String? = ""
) : Parcelable {
}
