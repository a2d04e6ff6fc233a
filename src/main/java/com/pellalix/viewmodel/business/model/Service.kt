/*
 * Groups service entries under one tag name; both fields default to empty but may still be null.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Service(
    val list: List<ServiceInfo>? = listOf(), //服务
    val serviceTagName: String? = "" //服务标签名称
) : Parcelable
