package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * <pre>
 * Detail: 服务标签
 * </pre>
 */
@Parcelize
data class ServiceTag(
    //标签名
    val serviceTagName: String? = null,
    val list: List<ServiceListItem>? = null
) : Parcelable
