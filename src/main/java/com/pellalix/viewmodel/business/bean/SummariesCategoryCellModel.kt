package com.pellalix.viewmodel.business.bean

import android.os.Parcelable
import com.pellalix.viewmodel.business.model.Category
import kotlinx.android.parcel.Parcelize

/**
 * ================================================
 *
 * 一件代发 分类头部bean
 * ================================================
 */
@Parcelize
data class SummariesCategoryCellModel(
    val category: Category,
    val itemCellList: List<SummariesItemCellModel>
) : Parcelable
