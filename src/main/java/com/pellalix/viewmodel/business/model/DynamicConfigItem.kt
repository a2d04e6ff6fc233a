/*
 * Parcelable config that groups the switch set, a nullable Int flag and a URL list.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Omitted nested fields default to new default-built instances rather than null.
 */
@Parcelize
data class DynamicConfigItem(
    val app_fun_switch: DynamicConfigAppFunSwitch? = DynamicConfigAppFunSwitch(),
    val login_flag: Int? = 0,
    val url_list: DynamicConfigUrlList? = DynamicConfigUrlList()
) : Parcelable
