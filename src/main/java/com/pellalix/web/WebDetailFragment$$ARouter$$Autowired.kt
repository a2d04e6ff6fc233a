package com.pellalix.web

import com.alibaba.android.arouter.facade.template.ISyringe

/** Injects [WebDetailFragment]'s routed arguments, in the form ARouter's compiler generates. */
class `WebDetailFragment$$ARouter$$Autowired` : ISyringe {
    /** A missing key keeps the field's current value. */
    override fun inject(target: Any) {
        val substitute = target as WebDetailFragment
        substitute.url = substitute.arguments!!.getString("url", substitute.url)
        substitute.loginRequired = substitute.arguments!!.getInt("login", substitute.loginRequired)
    }
}
