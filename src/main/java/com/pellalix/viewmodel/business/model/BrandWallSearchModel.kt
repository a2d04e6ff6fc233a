/*
 * Holds a read-only BrandWallModel list that is fixed at an empty list, and makes the class
 * Parcelable by hand through the nested CREATOR.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcel
import android.os.Parcelable

class BrandWallSearchModel() : Parcelable {
    val list: List<BrandWallModel>? = emptyList()

    constructor(parcel: Parcel) : this() {
    }

    /**
     * Writes nothing, so an instance rebuilt from the parcel carries only the empty default list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BrandWallSearchModel> {
        override fun createFromParcel(parcel: Parcel): BrandWallSearchModel {
            return BrandWallSearchModel(parcel)
        }

        override fun newArray(size: Int): Array<BrandWallSearchModel?> {
            return arrayOfNulls(size)
        }
    }
}
