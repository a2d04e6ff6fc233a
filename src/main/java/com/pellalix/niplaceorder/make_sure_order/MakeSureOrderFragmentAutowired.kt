/*
 * Copies the productSkuInfo, seckillId and isSingle route arguments from a MakeSureOrderFragment's
 * arguments bundle into its fields, after fetching ARouter's SerializationService.
 */
package com.pellalix.niplaceorder.make_sure_order

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Fills MakeSureOrderFragment's route arguments; ARouter finds this class by its name.
class `MakeSureOrderFragment$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MakeSureOrderFragment
        // Each getter passes the field's current value as its default, so a missing key leaves
        // that field unchanged, while null arguments make the !! throw.
        substitute.productSkuInfo = substitute.arguments!!.getString("productSkuInfo", substitute.productSkuInfo)
        substitute.seckillId = substitute.arguments!!.getString("seckillId", substitute.seckillId)
        substitute.isSingle = substitute.arguments!!.getInt("isSingle", substitute.isSingle)
    }
}
