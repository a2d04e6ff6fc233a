/*
 * Plain holders, one for each kind of material, with every field set to an empty string, an empty
 * list, zero or null, so a part can be read before any data is filled in. MaterialBrandMini and
 * MaterialBrandRecommend are the only ones that hold other holders, as lists of MaterialBrandItem
 * and MaterialBrandRecommendItem. None of the classes has methods.
 */
package com.pellalix.viewmodel.business.bean

import android.graphics.Bitmap

/** The parts of a [MaterialBean], one for each kind of material. */
class MaterialText {
    var material: String = ""
}

class MaterialImage {
    var material: String = ""
}

class MaterialVideo {
    var material: String = ""
    /**
     * Holds a decoded Bitmap in memory, and stays null until a frame is assigned.
     */
    var firstVideoFrame: Bitmap? = null
}

class MaterialBrandItem {
    var imageUrl: String = ""
    var price: String = ""
    var markedPrice: String = ""
}

class MaterialBrandMini {
    var activityId: String = ""
    var shareTitle: String = ""
    /**
     * The product ids are kept in one string rather than a list.
     */
    var productIds: String = ""
    var brandItemList: List<MaterialBrandItem> = listOf()
}

class MaterialBrandH5 {
    var activityId: String = ""
    var brandName: String = ""
    var shareTitle: String = ""
    var brandLogo: String = ""
    /**
     * The product ids are kept in one string, like those of MaterialBrandMini.
     */
    var productIds: String = ""
}

class MaterialItemMini {
    var activityId: String = ""
    var itemId: String = ""
    var shareTitle: String = ""
    var imageUrl: String = ""
    var materialQuality: String = ""
    var price: String = ""
    var markedPrice: String = ""
    /** 1 a flash-sale price, 2 a price after coupon, else a plain price: the tag the cover shows. */
    var itemType: Int = 0
}

class MaterialItemH5 {
    var activityId: String = ""
    var itemId: String = ""
    var name: String = ""
    var shareTitle: String = ""
    var imageUrl: String = ""
}

class MaterialBrandRecommendItem {
    var imageUrl: String = ""
    var discount: String = ""
    var commission: String = ""
}

class MaterialBrandRecommend {
    var activityId: String = ""
    var brandLogo: String = ""
    var brandName: String = ""
    var brandDesc: String = ""
    var brandRecommendList: List<MaterialBrandRecommendItem> = listOf()
}

class MaterialRobot {
    var activityId: String = ""
    var productId: String = ""
    var boNo: String = ""
    var template: String = ""
    var posterUrl: String = ""
}
