/*
 * Fills a ShareAggregationFragment's fields from its arguments Bundle when inject is called, for
 * the keys activityId, itemId, isActivity, isDetonation, freePriceOrderBy, priceDesc and
 * saleNumOrderBy.
 */
package com.pellalix.niShare.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * AutoWired for ShareAggregationFragment
 */
class `ShareAggregationFragment$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The unchecked cast throws ClassCastException if inject is given any other type of
        // target.
        val substitute = target as ShareAggregationFragment
        // Passing the field's current value as the default keeps it unchanged when a key is
        // missing, and arguments!! throws if the fragment was created without a Bundle.
        substitute.activityId = substitute.arguments!!.getString("activityId", substitute.activityId)
        substitute.itemId = substitute.arguments!!.getString("itemId", substitute.itemId)
        substitute.isActivity = substitute.arguments!!.getBoolean("isActivity", substitute.isActivity)
        substitute.isDetonation = substitute.arguments!!.getBoolean("isDetonation", substitute.isDetonation)
        substitute.freePriceOrderBy =
            substitute.arguments!!.getString("freePriceOrderBy", substitute.freePriceOrderBy)
        substitute.priceDesc = substitute.arguments!!.getString("priceDesc", substitute.priceDesc)
        substitute.saleNumOrderBy = substitute.arguments!!.getString("saleNumOrderBy", substitute.saleNumOrderBy)
    }
}
