/*
 * Injector for CommonFragment. It fetches the SerializationService, then copies the "title"
 * argument into title.
 */
package com.evdalin.common.base

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 为[CommonFragment]注入使用注解标注的参数
 */
class `CommonFragment$$ARouter$$Autowired` : ISyringe {

    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CommonFragment
        // target must be a CommonFragment with non-null arguments. The fragment's init block
        // provides an empty Bundle.
        substitute.title = substitute.arguments!!.getString("title", substitute.title)
    }

}
