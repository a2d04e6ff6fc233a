package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * <pre>
 * Detail: 分享数据
 * </pre>
 */
@Parcelize
data class ShareForwadPageResponse(
    val shareData: ShareData? = null
) : Parcelable
