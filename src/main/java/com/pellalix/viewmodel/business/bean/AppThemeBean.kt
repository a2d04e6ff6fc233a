/*
 * Parcelable theme config whose tab bar and home parts apply only while endTime is later than now.
 */
package com.pellalix.viewmodel.business.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import java.util.Date

/**
 * App主题资源配置 bean类
 */
@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class AppThemeBean(
    val endTime: String? = "",//业务字段
    val tabBar: TabBarTheme? = TabBarTheme(),//底栏主题
    val home: HomeTheme? = HomeTheme()//首页主题
):Parcelable{

    /**
     * 主题是否生效（结束时间（秒）晚于当前时间）
     */
    fun showAppTheme() = run {
        // A null or non-numeric endTime becomes 0, so the theme counts as inactive.
        val endLong = endTime?.toLongOrNull()?:0L
        endLong > Date().time/1000
    }
}
