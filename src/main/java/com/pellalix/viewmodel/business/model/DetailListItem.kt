/*
 * Holds a Parcelable title and content pair whose fields default to null, not to empty strings.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DetailListItem(
    val title: String? = null,
    val content: String? = null
) : Parcelable
