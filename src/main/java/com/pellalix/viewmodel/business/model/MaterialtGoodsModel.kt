package com.pellalix.viewmodel.business.model

/** A product of a material's goods list: the same record as the material's goods detail. */
typealias MaterialtGoodsModel = MaterialGoodsDetailModel
