/*
 * Parcelable result holding a MinWechatQrcodeUrlResponse plus share text, images and shop name,
 * each nullable but defaulting to non-null.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class ShareShopMiniResultEntity(
    val minWechatQrcodeUrl: MinWechatQrcodeUrlResponse? = MinWechatQrcodeUrlResponse(),
    val shareDoc: String? = "",
    val shareImg: String? = "",
    val shopName: String? = "",
    val inviteStoreImg2: String? = "",
) : Parcelable
