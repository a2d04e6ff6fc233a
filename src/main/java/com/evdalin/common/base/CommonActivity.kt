/*
 * Base activity that is also a coroutine scope on the main thread. Its supervisor job lets one
 * failing child leave the others running, and uncaught coroutine errors are logged and reported to
 * Bugly. The scope is cancelled in onDestroy. On each onResume the status bar text is set dark or
 * light according to isLightStatusBar, using whatever view the subclass returns from
 * getStatusBarView.
 */
package com.evdalin.common.base

import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import com.pellalix.viewmodel.business.log.LogUtil
import com.tencent.bugly.crashreport.CrashReport
import com.gyf.immersionbar.ImmersionBar
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivity

abstract class CommonActivity : SupportActivity(), CoroutineScope {
    protected open fun isLightStatusBar(): Boolean {
        return true
    }

    /**
     * Built once per activity; SupervisorJob(null) has no parent, so the scope lives until
     * onDestroy cancels it.
     */
    private val scopeContext = SupervisorJob(null) + Dispatchers.Main + CrashExceptionHandler(CoroutineExceptionHandler)

    override val coroutineContext: CoroutineContext
        get() = scopeContext

    // Applies a default configuration so system settings such as font scale are ignored.
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    /**
     * Created with CoroutineExceptionHandler's key, so the coroutine machinery finds it as the
     * scope's handler; it only logs and reports, and does not rethrow.
     */
    internal class CrashExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogUtil.instance.logThrowable(exception)
            CrashReport.postCatchedException(exception)
        }
    }


    open fun applyStatusBarStyle() {

        // Devices that support dark status bar text get it directly; others get the two-argument
        // form with 0.2f.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this).apply {
                statusBarDarkFont(true)
                statusBarView(getStatusBarView())
            }.init()
        } else {
            ImmersionBar.with(this).apply {
                statusBarDarkFont(true, 0.2f)
                statusBarView(getStatusBarView())
            }.init()
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    override fun onResume() {
        // Runs before super.onResume each time the screen comes back to the foreground, so any
        // style change made by another screen is applied again.
        if (isLightStatusBar()) {
            applyStatusBarStyle()
        } else {
            resetStatusBarStyle()
        }
        super.onResume()
    }

    /** Puts [fragment] on top of the page stack, over the root that onCreate has just loaded. */
    fun putFragment(fragment: ISupportFragment) {
        // Flushes queued fragment transactions first, so start works on the committed stack.
        supportFragmentManager.executePendingTransactions()
        start(fragment)
    }

    open fun resetStatusBarStyle() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(false)
            statusBarView(getStatusBarView())
        }.init()
    }

    /**
     * Default null; BaseActivity overrides it with its status_bar view.
     */
    open fun getStatusBarView(): View? {
        return null
    }
}
