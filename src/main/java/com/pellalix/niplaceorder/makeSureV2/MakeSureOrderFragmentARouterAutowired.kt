/*
 * Injects route parameters into a MakeSureOrderFragment: inject casts the target and copies
 * productSkuInfo, seckillId and isSingle from the fragment's arguments Bundle, using each field's
 * current value as the default when its key is absent.
 */
package com.pellalix.niplaceorder.makeSureV2

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MakeSureOrderFragment$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MakeSureOrderFragment
        // arguments!! throws if the fragment was created without an arguments Bundle.
        substitute.productSkuInfo =
            substitute.arguments!!.getString("productSkuInfo", substitute.productSkuInfo)
        substitute.seckillId =
            substitute.arguments!!.getString("seckillId", substitute.seckillId)
        substitute.isSingle =
            substitute.arguments!!.getInt("isSingle", substitute.isSingle)
    }

}
