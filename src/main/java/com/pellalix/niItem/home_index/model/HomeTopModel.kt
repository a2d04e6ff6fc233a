/*
 * Holds the top section's banner groups, upper and lower dot rows and raw banner entities, each
 * defaulting to empty.
 */
package com.pellalix.niItem.home_index.model

import androidx.annotation.Keep
import com.pellalix.viewmodel.business.api.marketing.model.BannerItemEntity

@Keep
data class HomeTopModel(
    val bannerList: List<HomeBannerUIModel> = emptyList(),
    val dotTopList: List<HomeDotModel> = emptyList(),
    val dotBottomList: List<HomeDotModel> = emptyList(),
    val bannerItemList: List<BannerItemEntity> = emptyList()
) {

    /**
     * Sums the four lists' hash codes as Int, which wraps on overflow, then widens; four empty
     * lists give 1+1+1+1 = 4.
     */
    fun getDataId(): Long {
        val dataId = bannerList.hashCode() + dotTopList.hashCode() +
                dotBottomList.hashCode() + bannerItemList.hashCode()
        return dataId.toLong()
    }

}
