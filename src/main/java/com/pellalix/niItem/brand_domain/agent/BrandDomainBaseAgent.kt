/*
 * Base for brand-domain agents that reads a coupon button theme and a domain type from arguments
 * in onCreate. Any missing or wrongly typed value falls back to BrandVenueRedTheme or 0. The theme
 * getter also lazily supplies the red theme whenever the field is null.
 */
package com.pellalix.niItem.brand_domain.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.shield.viewcell.BaseViewCell
import brand.venue.theme.BrandVenueRedTheme
import brand.venue.theme.CouponButtonTheme
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.evdalin.common.shield.agent.NBaseLightAgent

abstract class BrandDomainBaseAgent<T : BaseViewCell>(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<T>(
    fragment, bridge, pageContainer
) {

    var mTheme: CouponButtonTheme? = null
        get() {
            if (field == null) {
                field = BrandVenueRedTheme()
            }
            return field
        }


    /**
     * 业务线类型
     */
    var mDomainType = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments is null the value is null, and the when still runs and picks the red theme.
        arguments?.get("theme").also {
            mTheme = when (it) {
                is CouponButtonTheme -> it
                else -> {
                    BrandVenueRedTheme()
                }
            }
        }

        arguments?.get("domainType").also {
            // Any absent or non-Int value yields 0.
            mDomainType = when (it) {
                is Int -> it
                else -> {
                    0
                }
            }
        }
    }
}
