/*
 * Hosts the main screen in a full-screen FrameLayout, with MainFragment as the root fragment.
 * onCreate and onNewIntent both pass their intent to handleSchemaIntent, which turns a
 * "Schema_Url" extra into a fragment and pushes it. Back presses pop fragments until only one
 * back-stack entry is left, after which a second press within two seconds is needed to leave.
 */
package com.evdalin.partner.main

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.obrerex.ubt.UbtManger
import com.evdalin.common.base.CommonActivity
import app.ext.NavHelper
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

@Route(path = "/main/home/activity")
class MainActivity : CommonActivity() {
    /**
     * Zero means no hint has been shown yet, so the first press at the root shows the hint.
     */
    private var lastBackPressTime = 0L

    fun handleSchemaIntent(intent: Intent?) {
        try {
            val schemaUrl = intent?.extras?.getString("Schema_Url")
            LogUtil.instance.logMessage("Schema URL = ${schemaUrl ?: "空"}")
            // A null URL or a null route result pushes nothing.
            val schemaFragment = schemaUrl?.let { NavHelper.routeToFragment(it, Bundle()) }

            schemaFragment?.also {
                putFragment(it)
            }

            // After removal, a later call with the same intent finds no URL.
            intent?.removeExtra("Schema_Url")
        } catch (e: Exception) {
            // If an exception comes before removeExtra, the extra stays on the intent.
            LogUtil.instance.logMessage("Schema启动")
        }
    }

    override fun onBackPressedSupport() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressedSupport()
        } else {
            val currentTime = System.currentTimeMillis()
            // Example: presses at 10000 and 11500 ms are 1500 apart, so the second one exits. A
            // press at 12500 instead shows the hint again and resets the time.
            if (currentTime - lastBackPressTime > 2 * 1000) {
                lastBackPressTime = currentTime
                ToastUtil.instance.show("请再点击一次退出")
            } else {
                super.onBackPressedSupport()
            }
        }
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        //这里我用的是默认的水平切换动画
        return DefaultHorizontalAnimator()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frameLayout = FrameLayout(baseContext)
        frameLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // This id must match the container passed to loadRootFragment below.
        frameLayout.id = android.R.id.primary
        super.setContentView(frameLayout)

        // If the fragment manager already holds a MainFragment, a second root is not added.
        if (findFragment(MainFragment::class.java) == null) {
            //添加根Fragment
            loadRootFragment(android.R.id.primary, MainFragment.newInstance())
        }

        handleSchemaIntent(intent)

        UbtManger.updatePlatformConfig()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleSchemaIntent(intent)
    }

    companion object
}
