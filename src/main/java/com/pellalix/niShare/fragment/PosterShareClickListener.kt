/*
 * Inside a coroutine launched on the fragment, fetches the H5 share link and, if its first H5 URL
 * is non-empty, opens the H5 share dialog. The dialog's title, content and logo come from the
 * activity model when isActivity is set, otherwise from the product detail.
 */
package com.pellalix.niShare.fragment

import android.view.View
import com.pellalix.share.ShareDialog
import com.pellalix.share.bean.ShareParams
import kotlinx.coroutines.launch

class PosterShareClickListener(private val fragment: ShareAggregationFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.launch {
            val h5Url = fragment.getH5ShareLink()?.item?.h5Url?.firstOrNull() ?: ""
            if (h5Url.isNotEmpty()) {
                // Both sources use the same title rule. A non-empty marketingTag gives
                // "brand-tag". Without a tag, a type-2 coupon whose fullAmount and amount are both
                // set gives the brand plus a threshold-and-discount phrase. Otherwise the title is
                // just brandName. For example, brand "X" with no tag and a coupon with fullAmount
                // "100" and amount "20" yields "X-满100减20".
                val shareTitle = if (fragment.isActivity) {
                    fragment.activityModel?.run {
                        // A null or non-numeric coupon type counts as 0, so it never matches; only
                        // the first type-2 coupon is read.
                        val coupon = couponList?.find { (it.type?.toIntOrNull() ?: 0) == 2 }
                        val allowance = coupon?.amount ?: ""
                        val priceRange = coupon?.fullAmount ?: ""
                        val tag = marketingTag ?: ""
                        when {
                            tag.isNotEmpty() -> "${brandName ?: ""}-$tag"
                            allowance.isNotEmpty() && priceRange.isNotEmpty() -> {
                                "${brandName ?: ""}-满${priceRange}减$allowance"
                            }
                            else -> brandName
                        }
                    } ?: ""
                } else {
                    // A null product detail or a null brandName makes the title an empty string.
                    fragment.productDetail?.run {
                        val coupon = couponList?.find { (it.type?.toIntOrNull() ?: 0) == 2 }
                        val allowance = coupon?.amount ?: ""
                        val priceRange = coupon?.fullAmount ?: ""
                        val tag = marketingTag ?: ""
                        when {
                            tag.isNotEmpty() -> "${brandName ?: ""}-$tag"
                            allowance.isNotEmpty() && priceRange.isNotEmpty() -> {
                                "${brandName ?: ""}-满${priceRange}减$allowance"
                            }
                            else -> brandName
                        }
                    } ?: ""
                }.toString()

                val shareContent = if (fragment.isActivity) {
                    fragment.activityModel?.shareTitle ?: ""
                } else {
                    fragment.productDetail?.shareTitle ?: ""
                }

                // A missing logo in either source becomes an empty string.
                val shareLogo = if (fragment.isActivity) {
                    fragment.activityModel?.brandLogo
                } else {
                    fragment.productDetail?.logoUrl
                } ?: ""

                val shareParams = ShareParams().apply {
                    sharePattern = 2
                    shareType = 1
                    this.shareTitle = shareTitle
                    this.shareContent = shareContent
                    this.shareLogoUrl = shareLogo
                    shareWebPageUrl = h5Url
                }
                ShareDialog.showH5Share(fragment.requireContext(), shareParams)
            }
        }
    }
}
