/*
 * Fills an ActivityPromotionFragment's fields from its arguments: inject fetches the
 * SerializationService through ARouter, then reads categoryId, type and title, keeping each
 * field's current value when a key is absent.
 */
package com.pellalix.niItem.activity_promotion

import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ActivityPromotionFragment$$ARouter$$Autowired` : ISyringe {
    var serializationService: com.alibaba.android.arouter.facade.service.SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(com.alibaba.android.arouter.facade.service.SerializationService::class.java)

        val substitute = target as ActivityPromotionFragment?
        substitute?.run {
            categoryId = arguments!!.getInt("categoryId", this.categoryId)
            promotionType = arguments!!.getInt("type", this.promotionType)
            // A null title string also falls back to the current title2.
            title2 = arguments!!.getString("title", this.title2) ?: this.title2
        }
    }
}
