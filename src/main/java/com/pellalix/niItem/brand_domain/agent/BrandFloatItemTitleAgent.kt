/*
 * Reports whether product data exists: hasData stays false until the first activity-list model
 * arrives on the whiteboard, then becomes true and is never reset. The title adapter is created
 * with this agent as its listener, and the theme falls back to the red theme when no mTheme is
 * set.
 */
package com.pellalix.niItem.brand_domain.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.viewmodel.business.model.BrandVenueActivityListModel
import brand.domain.cell.BrandTitleAdapter
import brand.venue.theme.BrandVenueRedTheme
import brand.venue.theme.CouponButtonTheme
import rx.functions.Action1

class BrandFloatItemTitleAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    BrandDomainBaseAgent<BrandTitleAdapter>(fragment, bridge, pageContainer), BrandTitleAdapter.BrandTitleListener {
    private var hasProductData = false

    override val theme: CouponButtonTheme
        get() = mTheme ?: BrandVenueRedTheme()

    override fun hasData(): Boolean {
        return hasProductData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        whiteBoard?.getObservable("ActivityList")
            ?.subscribe(Action1 { any ->
                run {
                    if (any is BrandVenueActivityListModel) {
                        // Any activity-list model counts, even one with no items.
                        hasProductData = true
                    }
                }
            })
            ?.let { mSubscriptionList.add(it) }
    }

    override fun initCellInterface(): BrandTitleAdapter {
        return BrandTitleAdapter(context, this)
    }
}
