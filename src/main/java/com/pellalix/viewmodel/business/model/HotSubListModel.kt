/*
 * Parcelable sub-list entry; subType, title and isPreHot are nullable strings defaulting to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HotSubListModel (
        val subType: String? = "",
        val title: String? = "",//title
        val isPreHot: String? = "",//是否预热
) : Parcelable
