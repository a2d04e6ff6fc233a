/*
 * Groups the home page's section themes into one Parcelable value.
 */
package com.pellalix.viewmodel.business.bean

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * Each section is nullable but defaults to a fresh default instance, so a section is null only
 * when null is passed in.
 */
@Keep
@SuppressLint("ParcelCreator")
@Parcelize
data class HomeTheme(
        val banner: BannerTheme? = BannerTheme(),
        val categoryBar: CategoryBarTheme? = CategoryBarTheme(),
        val flipCard: FlipCardTheme? = FlipCardTheme(),
        val navBar: NavBarTheme? = NavBarTheme(),
        val vajraPosition: VajraPositionTheme? = VajraPositionTheme(),
        val capsuleBanner: CapsuleBannerTheme? = CapsuleBannerTheme()
): Parcelable
