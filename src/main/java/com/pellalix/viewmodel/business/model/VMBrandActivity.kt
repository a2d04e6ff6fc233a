package com.pellalix.viewmodel.business.model

/**
 * A brand activity as its card shows it (see [BrandActivityModel.toVMBrandActivity]).
 */
class VMBrandActivity {
    var activityId: String = ""
    var brandLog: String = ""
    var brandName: String = ""
    var coupon: String = ""
    /** 1 recommended, 2 hot-selling, 3 double share, 0 none. */
    var brandStyle: Int = 0
    var goodsList: List<VMBrandGoods> = listOf()
    var tagList: List<VMActivityTag> = listOf()
    var startTime: Long = 0
    var endTime: Long = 0
    var activityType: String = ""
    var brandId: String = ""
    var showExcluded: Int = 0
    var excluded: Int = 0
    var showMarking: String? = "0"
    var marking: VMMarking? = null
    var vp: Int = 0
    var shouFa: Int = 0
    var marketingTag: String = ""
}
