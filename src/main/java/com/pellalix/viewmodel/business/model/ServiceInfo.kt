/*
 * Holds one service's name, description and content as nullable strings, each defaulting to empty,
 * parcelable via Parcelize.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ServiceInfo(
    val content: String? = "", //服务内容
    val description: String? = "", //服务描述
    val name: String? = "" //服务名称
) : Parcelable
