/*
 * One display row: left and right texts, each paired with its own color string.
 */
package com.pellalix.viewmodel.business.model

import androidx.annotation.Keep

@Keep
data class MakeSureItemUIModel(
    val textLeft: String,
    val textLeftColor: String,
    val textRight: String,
    val textRightColor: String
)
