/*
 * Copies the "activityIds" argument into GatherBrandFragment's field. When the key is absent, the
 * field keeps its current value.
 */
package com.pellalix.niItem.gather

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GatherBrandFragment$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as GatherBrandFragment
        // The cast fails for any object that is not this fragment. The `!!` throws if the fragment
        // has no arguments bundle.
        target.activityIds = target.arguments!!.getString("activityIds", target.activityIds)
    }
}
