/*
 * Opens other screens when a brand-wall item is tapped. Each method builds an argument Bundle from
 * the tapped DelegateMultiBrandWallModel and passes it, with a route path, to startFragment. The
 * hot-list subclass calls both methods from its item click handler, and neither method keeps any
 * state.
 */
package com.pellalix.niItem.brand

import android.os.Bundle
import app.ext.startFragment
import app.common.util.isTrueString
import com.pellalix.viewmodel.business.model.DelegateMultiBrandWallModel
import com.evdalin.common.base.CommonFragment

open class BrandWallActivityListFragment : CommonFragment() {

    // Without an aggregate list the brand opens its activity detail, otherwise the venue page
    fun openBrandDetail(model: DelegateMultiBrandWallModel) {


        if (model.brandWallModel.aggregateList.isNullOrEmpty()) {
            this.startFragment("/item/activity/detail",
                Bundle().apply {
                    putString("activityId", model.brandWallModel.activityId.orEmpty())
                }
            )
        } else {
            // A missing isPreSale is sent as an empty string rather than null.
            val preSale = model.brandWallModel.isPreSale.orEmpty()
            val aggregatedId = model.brandWallModel.activityAggregateId

            // The venueType is 4 when isVp passes isTrueString and 5 otherwise.
            val type = if (model.brandWallModel.isVp.isTrueString()) 4 else 5

            this.startFragment("/promotion/generic",
                Bundle().apply {
                    putInt("venueType", type)
                    putString("venueId", model.brandWallModel.activityAggregateId)
                    putString("pre_sale", preSale)
                }
            )
        }

    }

    fun openActivityDetail(model: DelegateMultiBrandWallModel) {
        // An empty string is sent when brandWallAggregate or its activityId is null.
        val aggregatedId = model.brandWallAggregate?.activityId.orEmpty()
        this.startFragment("/item/activity/detail",
            Bundle().apply {
                putString("activityId", aggregatedId)
            }
        )
    }
}
