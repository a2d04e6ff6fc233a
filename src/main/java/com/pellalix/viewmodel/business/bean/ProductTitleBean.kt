/*
 * Holds a product's title-area data, with name, tags, material quality and flags; isHaiTao and
 * isFromHot default to false.
 */
package com.pellalix.viewmodel.business.bean

import com.pellalix.viewmodel.business.model.VMMarking

/**
 * Only showMarking and marking are var and nullable, so they can be changed after construction;
 * they start as "0" and null.
 */
data class ProductTitleBean(
        val name: String,              //name
        val tags: List<String>,     //标签列表
        val isHaiTao: Boolean = false,         //海淘
        val materialQuality: String,   //用料品质
        val isFromHot: Boolean = false,               //是否来自爆品汇
        val welfare: String,           //红包的id
        var showMarking: String? = "0",//展示商品头标
        var marking: VMMarking? = null
)
