package com.pellalix.popup.model

import androidx.annotation.DrawableRes

/** One choice of a bottom grid: its label and icon. */
data class PopupBottomGirdModel(val text: String, @DrawableRes val icon: Int)
