/*
 * Copies typeIndex and categoryTitle from a BurstListFragment's arguments bundle under the same
 * keys, keeping each field's current value when its key is absent, after first fetching the
 * router's serialization service.
 */
package com.pellalix.niItem.burst_list

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `BurstListFragment$$ARouter$$Autowired` : ISyringe {
  @JvmField
  var serializationService: SerializationService? = null

  override fun inject(target: Any) {
      serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
      val substitute: BurstListFragment = target as BurstListFragment
      // Arguments must be set on the fragment, because the non-null assertion throws when
      // getArguments() returns null.
      substitute.typeIndex = substitute.getArguments()!!.getInt("typeIndex", substitute.typeIndex)
      substitute.categoryTitle = substitute.getArguments()!!.getString("categoryTitle", substitute.categoryTitle)
  }
}
