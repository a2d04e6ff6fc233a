/*
 * Builds the brand header model (logo, name and a price line) from "HEAD_INFO" whiteboard events
 * and redraws the header cell. Each AggregateInfo event derives the price text, replaces headModel
 * and calls updateAgentCell. The cell reads headModel through the listener interface. headModel
 * stays null until the first event arrives.
 */
package com.pellalix.niItem.brand_domain.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.viewmodel.business.model.AggregateInfo
import com.pellalix.viewmodel.business.model.BrandDomainHeadModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import brand.domain.cell.HeadCell

class BrandDomainHeadAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<HeadCell>(
    fragment, bridge, pageContainer
),

    HeadCell.HeadCellListener {
    override var headModel: BrandDomainHeadModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        whiteBoard?.getObservable("HEAD_INFO")?.subscribe({ obj: Any? ->
            if (obj is AggregateInfo) {
                val lowPrice = obj.lowPrice ?: ""
                val highDiscount = obj.highDiscount ?: ""

                // A missing or non-numeric value parses to 0, so its phrase is hidden. For
                // example, lowPrice "abc" hides the price part.
                val lowPriceFloat = lowPrice.toFloatOrNull() ?: 0f
                val highDiscountFloat = highDiscount.toFloatOrNull() ?: 0f

                val showLowPrice = lowPriceFloat > 0
                val showHighDiscount = highDiscountFloat > 0


                // The original strings are inserted, not the parsed floats, so "9.90" stays
                // "9.90". For example, lowPrice "9.9" with highDiscount "0" gives only the price
                // phrase. If both values are 0 or less, the text is empty.
                val priceDescription = when {
                    showLowPrice && showHighDiscount -> "全场${lowPrice}元起 | ${highDiscount}折封顶"
                    showLowPrice -> "全场${lowPrice}元起"
                    showHighDiscount -> "${highDiscount}折封顶"
                    else -> ""
                }
                // Replaced as a whole on each HEAD_INFO event, and the cell redrawn from it. The
                // brand name falls back to an empty string.
                headModel = BrandDomainHeadModel(
                    logoUrl = obj.brandLogo,
                    title = obj.brandName ?: "",
                    info = priceDescription
                )
                // This runs after headModel is replaced, so the redraw reads the new model.
                updateAgentCell()
            }
        })?.let { mSubscriptionList.add(it) }
    }

    override fun initCellInterface(): HeadCell = HeadCell(
        context, this
    )
}
