package com.evdalin.common.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.pellalix.viewmodel.business.log.LogUtil
import com.tencent.bugly.crashreport.CrashReport
import com.obrerex.ubt.UbtManger
import g.a.a.a.b.a
import ubt.log.b
import g.m.a.g_2
import g.m.a.s.c
import g.m.a.s.d_2
import k.a.CoroutineScope
import k.a.Dispatchers
import k.a.SupervisorJob
import k.a.cancel
import k.a.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import me.yokeyword.fragmentation.SupportFragment

/**
 * Base fragment that ties status-bar styling, a loading dialog, page-view tracking and a
 * Main-thread coroutine scope into the fragment lifecycle.
 */
open class NiFragment : SupportFragment(), CoroutineScope, c,
    b {
    var loadingDialog: g.t.j.d.b? = null
    var pageId: Int = 0

    override fun E(): Int {
        return pageId
    }

    open fun isFitsSystemWindows(): Boolean {
        return true
    }

    /**
     * Applies the subclass's status-bar view and font choice. updateStatusBar does the same with a
     * caller-supplied font flag.
     */
    override fun i() {
        val immersionBar = g_2.a(this)
        getStatusBarView()?.let {
            immersionBar.a(it)
        }
        immersionBar.b(isStatusBarDarkFont())
        immersionBar.w()
    }

    open fun updateStatusBar(darkFont: Boolean) {
        val immersionBar = g_2.a(this)
        getStatusBarView()?.let {
            immersionBar.a(it)
        }
        immersionBar.b(darkFont)
        immersionBar.w()
    }

    open fun getStatusBarView(): View? {
        return null
    }

    open fun isStatusBarDarkFont(): Boolean {
        return true
    }

    /**
     * Only the first call creates and shows the dialog. Later calls reuse it and just replace the
     * text.
     */
    open fun showLoading(text: String = "请稍后...") {
        if (loadingDialog == null) {
            loadingDialog = g.t.j.d.b(requireContext()).apply {
                b(text)
            }
            loadingDialog?.d()
        } else {
            loadingDialog?.a(text)
        }
    }

    open fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog?.b()
            // Clearing the field makes the next showLoading build and show a fresh dialog.
            loadingDialog = null
        }
    }

    private val lifecycleDelegate = d_2(this)

    /**
     * Creation time in milliseconds, so two instances made in the same millisecond share a tag.
     */
    val instanceTag: String = System.currentTimeMillis().toString()

    override fun q(): String {
        return instanceTag
    }

    override fun l(): Boolean {
        return isFitsSystemWindows()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lifecycleDelegate.a(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        lifecycleDelegate.a(newConfig)
    }

    override fun onDestroy() {
        // The dialog is closed before the fragment finishes destroying, so it does not outlive its
        // context.
        dismissLoading()
        super.onDestroy()
        lifecycleDelegate.a()
    }

    override fun onDestroyView() {
        cancel()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        lifecycleDelegate.a(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        a.b().a(this)
        // A pageId of 0 means the page is not tracked.
        if (E() != 0) trackPageView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lifecycleDelegate.b(isVisibleToUser)
    }

    /** 统计界面 */
    open fun trackPageView() {
        UbtManger.trackPageView(E(), q())
    }

    /**
     * 协程
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Main + CoroutineErrorHandler(CoroutineExceptionHandler)

    /**
     * The dialog is shown and hidden on Main, while block runs in the caller's context.
     */
    suspend fun <T> subscribeLoading(block: suspend () -> T): T {
        withContext(Dispatchers.Main) {
            showLoading()
        }
        val t = block()
        withContext(Dispatchers.Main) {
            dismissLoading()
        }
        return t
    }

    /**
     * Registered under the CoroutineExceptionHandler key so coroutines use it for uncaught
     * failures. Each failure is logged and reported to Bugly.
     */
    class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogUtil.instance.apply {
                logThrowable(exception)
            }
            CrashReport.postCatchedException(exception)
        }
    }
}
