/*
 * Parcelable holder of method, callback and class names with string parameters; each field is
 * nullable but defaults to empty.
 */
package com.pellalix.viewmodel.business.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class JSBean(
    val method: String? = "",
    val callback: String? = "",
    val `class`: String? = "",
    val params: HashMap<String, String>? = HashMap<String, String>()
) : Parcelable
