package com.pellalix.viewmodel.business.bean

import android.os.Parcelable
import com.pellalix.viewmodel.business.model.Spec
import kotlinx.android.parcel.Parcelize

/*
 * @description: 规格详情的每个详情，select代表是否选中
 */

@Parcelize
data class SummariesSpecModel(var select: Boolean = false,
                              val spec: Spec): Parcelable
