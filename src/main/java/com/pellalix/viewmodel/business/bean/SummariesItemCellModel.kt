package com.pellalix.viewmodel.business.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/*
 * @description: 规格详情的每个规格的条目的信息
 */

@Parcelize
data class SummariesItemCellModel(val width: List<Int>, val specs: List<SummariesSpecModel>): Parcelable
