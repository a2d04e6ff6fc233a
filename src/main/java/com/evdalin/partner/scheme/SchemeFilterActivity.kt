/*
 * Hands the data URI of the launching intent to ARouter for navigation, then closes itself so only
 * the routed screen remains.
 */
package com.evdalin.partner.scheme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.evdalin.common.base.CommonActivity

/**
 * @desc scheme跳转
 */
class SchemeFilterActivity : CommonActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent: Intent = getIntent()
        val uri: Uri? = intent.data
        ARouter.getInstance().build(uri).navigation()
        // Finishing right after navigation is requested keeps this activity out of the back stack.
        finish()
    }


}
