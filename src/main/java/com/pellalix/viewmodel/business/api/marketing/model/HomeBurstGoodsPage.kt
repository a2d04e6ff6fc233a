/*
 * Holds the paging counts for a list of hot-selling goods, and is Parcelable so it can travel
 * inside a Bundle.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * Code shrinking keeps this class and its field names intact.
 */
@Keep
@Parcelize
/** 	爆款返佣分页信息 */
data class HomeBurstGoodsPage(
    /** 	返回结果总数 */
    val total: Int,
    /** 	当前是第几页 */
    val pageIndex: Int,
    /** 	当前页的item数量 */
    val pageSize: Int
) : Parcelable
