/*
 * Mutable record with a numeric type, hot and selection flags, and one pre-built sub-object per
 * content kind.
 */
package com.pellalix.viewmodel.business.bean

import kotlin.properties.Delegates

class MaterialBean {
    var isHot: Boolean = false
    /**
     * Has no default, so reading it before assignment throws IllegalStateException.
     */
    var type by Delegates.notNull<Int>()
    var text: MaterialText = MaterialText()
    var image: MaterialImage = MaterialImage()
    var video: MaterialVideo = MaterialVideo()
    var brandMini: MaterialBrandMini = MaterialBrandMini()
    var brandH5: MaterialBrandH5 = MaterialBrandH5()
    var itemMini: MaterialItemMini = MaterialItemMini()
    var itemH5: MaterialItemH5 = MaterialItemH5()
    var brandRecommend: MaterialBrandRecommend = MaterialBrandRecommend()
    var robot: MaterialRobot = MaterialRobot()
    var isSelect: Boolean = true
}
