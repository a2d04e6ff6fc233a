/*
 * Holds one row of a multi-row brand list, with the row's kind chosen by type; the product pair,
 * SKU row and line mode are optional and default to null or the hidden mode.
 */
package com.pellalix.viewmodel.business.bean

import com.pellalix.viewmodel.business.model.BrandVenueAllAttr
import com.pellalix.viewmodel.business.model.BrandVenueHotGood

/**
 * productPair has a required first good and an optional second one, so a row can carry one or two
 * goods; the whole pair may also be null.
 */
data class DelegateBrandMultiFloatModel(val type: Int,
                                        val productPair: Pair<BrandVenueHotGood, BrandVenueHotGood?>? = null,
                                        val showLinesModes: Int = SHOW_LINES_MODES_HIDE,
                                        val skuRow: List<BrandVenueAllAttr>? = null) {
    companion object {
        /**
         * 第一条product型
         */
        const val TYPE_PRODUCT_ITEM = 0x00

        /**
         * 第一条status型
         */
        const val TYPE_SKU_HEADER = 0x01

        /**
         * 第2条以上的sku型
         */
        const val TYPE_SKU_ITEM = 0x02

        /**
         * 渲染末尾item 展开收起item
         */
        const val TYPE_SKU_FOOTER = 0x03

        /**
         * 下一分类
         */
        const val TYPE_NEXT_CATEGORY = 0x04

        /**
         * 没有更多
         */
        const val TYPE_HAS_NO_MORE = 0x05

        /**
         * 不显示SKU选择
         */
        const val SHOW_LINES_MODES_HIDE = 0

        /**
         * 折叠显示SKU
         */
        const val SHOW_LINES_MODES_FOLD = 1

        /**
         * 显示所有SKU
         */
        const val SHOW_LINES_MODES_UNFOLD = 2
    }
}
