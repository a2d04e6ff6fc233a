/*
 * Builds the header data for a brand page from two whiteboard events: a banner event fills
 * bannerList, and an activity-list event builds headModel from the brand name, logo and a price
 * line. These values are exposed as overridden properties, and initCellInterface creates the
 * BrandHeadAdapter with this agent as its listener. The source mode is fixed in onCreate before
 * the subscriptions run, because the activity-list handler reads it to decide whether to set the
 * container's title. Each subscription is kept in mSubscriptionList.
 */
package com.pellalix.niItem.brand_domain.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.viewmodel.business.model.BrandDomainHeadModel
import com.pellalix.viewmodel.business.model.BrandVenueActivityListModel
import com.pellalix.viewmodel.business.model.BrandVenueBannerInfoModel
import brand.domain.cell.BrandHeadAdapter
import brand.venue.theme.BrandVenueRedTheme
import brand.venue.theme.CouponButtonTheme
import rx.functions.Action1

class BrandDomainTitleAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    BrandDomainBaseAgent<BrandHeadAdapter>(fragment, bridge, pageContainer), BrandHeadAdapter.BrandHeadListener {
    override var headModel: BrandDomainHeadModel? = null
    override val bannerList: ArrayList<String> = ArrayList()

    private var source = "list"

    /**
     * Uses the fragment's view lifecycle, which is only available while the fragment has a view.
     */
    override val lifecyclerOwner: LifecycleOwner get() = fragment.viewLifecycleOwner

    override val theme: CouponButtonTheme
        get() = mTheme ?: BrandVenueRedTheme()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default is 1, also used when arguments are missing, so that case gives "home";
        // venueType 5 gives "list".
        source = if ((fragment.arguments?.getInt("venueType", 1) ?: 1) < 4) "home" else "list"
        whiteBoard?.getObservable("BannerInfo")
            ?.subscribe(Action1<Any> { info ->
                if (info is BrandVenueBannerInfoModel) {
                    // Clearing first makes each banner event replace the list, so a null or empty
                    // poster leaves it empty.
                    bannerList.clear()
                    info.poster.takeUnless { it.isNullOrEmpty() }?.also {
                        bannerList.add(it)
                    }
                }
            })
            ?.let { mSubscriptionList.add(it) }
        whiteBoard?.getObservable("ActivityList")
            ?.subscribe(Action1 { any ->
                run {
                    if (any is BrandVenueActivityListModel) {
                        any.aggregateInfo?.run {
                            // The value must parse as a number above zero: "0", "abc" or null all
                            // give false.
                            val hasLow = !lowPrice.isNullOrEmpty() && (lowPrice?.toFloatOrNull() ?: 0f) > 0f
                            val hasDiscount =
                                !highDiscount.isNullOrEmpty() && (highDiscount?.toFloatOrNull() ?: 0f) > 0f
                            // With lowPrice "99" and highDiscount "5" both phrases are joined by a
                            // bar; with only "99" the low-price phrase is used; with neither the
                            // line is empty.
                            val price = when {
                                hasLow && hasDiscount -> {
                                    "全场${lowPrice}元起 | ${highDiscount}折封顶"
                                }
                                hasLow -> "全场${lowPrice}元起"
                                hasDiscount -> "${highDiscount}折封顶"
                                else -> ""
                            }
                            headModel = BrandDomainHeadModel(
                                brandLogo, brandName ?: "", price
                            );
                            // Only in list mode is the container's title set to the brand name.
                            if ("list" == source) containerFragment?.setTransparentTitle(brandName ?: "")
                        }
                    }
                }
            })
            ?.let { mSubscriptionList.add(it) }
    }

    override fun initCellInterface(): BrandHeadAdapter {
        return BrandHeadAdapter(context, this)
    }

    fun onClickBanner() {
    }
}
