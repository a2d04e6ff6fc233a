package com.pellalix.niItem.brand_detail.adapter

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import com.pellalix.niitem.R
import app.core.ui.ext.getColor

import kotlinx.android.parcel.Parcelize

/**
 * Row model for ActivityDetailsDescriptionAdapter. A drawable id of 0 means none, and the end text
 * wraps at 3 lines unless overridden.
 */
@Keep
@SuppressLint("ParcelCreator")
@Parcelize
data class ActivityDetailsDescriptionUIModel(
    val startText: String = "",
    val startColor: Int = R.color.color666666.getColor(),
    val endText: String = "",
    val endColor: Int = R.color.color333333.getColor(),
    val endStartDrawable: Int = 0,
    val endEndDrawable: Int = 0,
    val maxLines: Int = 3,
    val onClick: () -> Unit = {},
) : Parcelable
