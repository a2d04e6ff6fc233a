/*
 * Parcelable banner that pairs an image URL with a route name; both default to empty strings.
 */
package com.pellalix.viewmodel.business.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class ADBannerBean(val imageUrl: String = "", val routeName: String = "") : Parcelable
