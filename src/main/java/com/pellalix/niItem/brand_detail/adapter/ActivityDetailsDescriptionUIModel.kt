/*
 * Holds the display values for one description row. Its defaults are the color666666 start colour,
 * the color333333 end colour, no drawables, at most three lines and a click that does nothing.
 */
package com.pellalix.niItem.brand_detail.adapter

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import com.pellalix.niitem.R

import kotlinx.android.parcel.Parcelize
import app.placeorder.colors.ColorUtil

@Keep
@SuppressLint("ParcelCreator")
@Parcelize
data class ActivityDetailsDescriptionUIModel(
    val startText: String = "",
    val startColor: Int = ColorUtil.getColor(R.color.color666666),
    val endText: String = "",
    val endColor: Int = ColorUtil.getColor(R.color.color333333),
    val endStartDrawable: Int = 0,
    val endEndDrawable: Int = 0,
    val maxLines: Int = 3,
    val onClick: () -> Unit = {},
) : Parcelable
