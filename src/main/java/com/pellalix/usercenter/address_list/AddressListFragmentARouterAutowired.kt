/*
 * Copies route arguments into AddressListFragment. inject first fetches ARouter's
 * SerializationService, then casts the target and reads orderGroupNo from its arguments bundle,
 * falling back to the field's current value when the key is absent.
 */
package com.pellalix.usercenter.address_list

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AddressListFragment$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute: AddressListFragment = target as AddressListFragment

        // The non-null assertion throws if the fragment was created without an arguments bundle.
        substitute.orderGroupNo = substitute.arguments!!.getString("orderGroupNo", substitute.orderGroupNo)
    }
}
