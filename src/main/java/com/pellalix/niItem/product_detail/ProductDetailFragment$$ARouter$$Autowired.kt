/*
 * Fills a ProductDetailFragment's activityId, itemId and detonation from its arguments bundle;
 * detonation is read from the isDetonation key.
 */
package com.pellalix.niItem.product_detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 自动生成代码, 请勿手动修改
 */
open class `ProductDetailFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as ProductDetailFragment
        // Each field's current value is the default when its key is absent. arguments!! throws if
        // the fragment has no bundle.
        target.activityId = target.arguments!!.getString("activityId", target.activityId)
        target.itemId = target.arguments!!.getString("itemId", target.itemId)
        target.detonation = target.arguments!!.getInt("isDetonation", target.detonation)
    }
}
