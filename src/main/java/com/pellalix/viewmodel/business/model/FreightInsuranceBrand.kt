package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Describe 运费险是否购买
 *
 */
@Parcelize
data class FreightInsuranceBrand (
    val isBuyFreightInsurance: String? = "",// 运费险是否购买
    val isBuyFreightInsuranceRemark: String? = ""// 运费险描述
    ) : Parcelable
