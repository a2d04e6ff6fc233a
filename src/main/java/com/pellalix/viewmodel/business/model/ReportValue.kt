/*
 * Parcelable table of column names and rows, each row a string-to-string map; both lists default
 * to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportValue (
    val colsList: List<String>? = listOf(),
    val reportValueList: List<Map<String, String>>? = listOf(),
) : Parcelable
