package com.pellalix.web.alcedo.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * 定义请求数据
 *
 */
@Keep
@Parcelize
data class AlcedoRequest(
    /**
     * 方法名称
     */
    val method: String? = "",
    /**
     * 方法参数
     */
    val params: HashMap<String, String>? = HashMap(),
    /**
     * 回调Id
     */
    val callbackId: String? = ""
) : Parcelable
