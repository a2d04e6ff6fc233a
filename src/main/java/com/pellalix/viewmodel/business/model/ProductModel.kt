package com.pellalix.viewmodel.business.model

/** A product of a brand activity list: the same record as a brand venue's hot good. */
typealias ProductModel = BrandVenueHotGood
