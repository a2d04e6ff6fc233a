/*
 * Parcelable snapshot of total, selected and per-kind counts.
 */
package com.pellalix.viewmodel.business.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MaterialCountBean(
    val allCount: Int,
    val selectCount: Int,
    val textCount: Int,
    val imageCount: Int,
    val videoCount: Int,
    val brandCount: Int,
    val itemCount: Int
) : Parcelable {
    /**
     * True only when selectCount equals allCount, so with both at 0 it still returns true.
     */
    fun isSelectAll(): Boolean {
        return selectCount == allCount
    }
}
