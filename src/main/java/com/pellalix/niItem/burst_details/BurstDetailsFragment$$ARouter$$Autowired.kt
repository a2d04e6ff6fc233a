/*
 * Copies the "activityId" and "itemId" string arguments of a BurstDetailsFragment into its fields,
 * and looks up the SerializationService before doing so. A field keeps its current value when its
 * key is missing from the arguments.
 */
package com.pellalix.niItem.burst_details

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the autowired fields of BurstDetailsFragment from its arguments.
 */
class `BurstDetailsFragment$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BurstDetailsFragment
        // arguments!! throws if the fragment was created without an argument Bundle.
        substitute.activityId = substitute.arguments!!.getString("activityId", substitute.activityId)
        substitute.itemId = substitute.arguments!!.getString("itemId", substitute.itemId)
    }
}
