/*
 * Parcelable popup-control entry holding a key, a name and three URLs, plus a validity check over
 * three of those fields.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Describe: 弹窗调控
 *
 */
@Parcelize
data class FloatParams(
    val key: String = "",
    val name :String ="", //弹窗名称
    val floatingLayerUrl :String = "", //后台图片URL
    val bannerUrl :String ="", //详情页URL
    val posterUrl:String =  "" //海报URL
) : Parcelable{
    /**
     * 弹窗名称、海报地址和图片地址都不为空才有效
     */
    fun isValid (): Boolean{
        // key and bannerUrl are not checked, and whitespace-only values still pass, so name " "
        // counts as non-empty.
        return name.isNotEmpty() && posterUrl.isNotEmpty() && floatingLayerUrl.isNotEmpty()
    }
}
