/*
 * Base fragment that gives each page a main-thread coroutine scope, one reusable loading dialog,
 * status-bar styling and page-view tracking. Its lifecycle callbacks are forwarded to a
 * SimpleImmersionProxy built around this fragment as its SimpleImmersionOwner. The coroutine job
 * is cancelled and replaced each time the view is destroyed. Uncaught coroutine errors are logged
 * and reported through CrashReport.
 */
package com.evdalin.common.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.pellalix.viewmodel.business.log.LogUtil
import com.tencent.bugly.crashreport.CrashReport
import com.obrerex.ubt.UbtManger
import com.alibaba.android.arouter.launcher.ARouter
import ubt.log.UbtPage
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import app.popup.progress.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import me.yokeyword.fragmentation.SupportFragment

open class NiFragment : SupportFragment(), CoroutineScope, SimpleImmersionOwner,
    UbtPage {
    /**
     * Holds at most one dialog; non-null only between the showLoading that created it and the next
     * dismissLoading.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Zero means the page is untracked, because onViewCreated skips trackPageView when getPageId
     * returns 0.
     */
    @JvmField
    var pageId: Int = 0

    override fun getPageId(): Int {
        return pageId
    }

    /**
     * Returned by immersionBarEnabled, so overriding this with false turns off the proxy-driven
     * status-bar setup.
     */
    open fun isFitsSystemWindows(): Boolean {
        return true
    }

    /**
     * Builds a fresh ImmersionBar config for this fragment, attaches a subclass-supplied
     * status-bar view if there is one, applies the dark-font choice, and init() commits the
     * settings.
     */
    override fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this)
        getStatusBarView()?.let {
            immersionBar.statusBarView(it)
        }
        immersionBar.statusBarDarkFont(isStatusBarDarkFont())
        immersionBar.init()
    }

    /**
     * Same steps as initImmersionBar, but the caller picks the font colour, for changing it after
     * the page is shown.
     */
    open fun updateStatusBar(darkFont: Boolean) {
        val immersionBar = ImmersionBar.with(this)
        getStatusBarView()?.let {
            immersionBar.statusBarView(it)
        }
        immersionBar.statusBarDarkFont(darkFont)
        immersionBar.init()
    }

    open fun getStatusBarView(): View? {
        return null
    }

    open fun isStatusBarDarkFont(): Boolean {
        return true
    }

    /**
     * Repeated calls do not stack dialogs: the first call creates and shows one, and later calls
     * only change its title to the new text.
     */
    open fun showLoading(text: String = "请稍后...") {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireContext()).apply {
                setMessage(text)
            }
            loadingDialog?.show()
        } else {
            loadingDialog?.updateTitle(text)
        }
    }

    /**
     * Clearing the field after dismiss lets the next showLoading build a new dialog.
     */
    open fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    private val lifecycleDelegate = SimpleImmersionProxy(this)

    /**
     * Creation time in milliseconds as text, used as the page key; two instances made in the same
     * millisecond would share a key.
     */
    val instanceTag: String = System.currentTimeMillis().toString()

    override fun getPageKey(): String {
        return instanceTag
    }

    override fun immersionBarEnabled(): Boolean {
        return isFitsSystemWindows()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lifecycleDelegate.onActivityCreated(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        lifecycleDelegate.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        // Any open dialog is closed before the fragment is torn down, so the dialog does not
        // outlive the page.
        dismissLoading()
        super.onDestroy()
        lifecycleDelegate.onDestroy()
    }

    override fun onDestroyView() {
        // Cancels every coroutine of this scope and then installs a new SupervisorJob; because
        // coroutineContext is a getter, coroutines launched after the view is recreated run on the
        // new job.
        cancel()
        job = SupervisorJob()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        lifecycleDelegate.onHiddenChanged(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills ARouter-injected fields once the view exists and before page tracking runs.
        ARouter.getInstance().inject(this)
        if (getPageId() != 0) trackPageView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lifecycleDelegate.setUserVisibleHint(isVisibleToUser)
    }

    /** 统计界面 */
    open fun trackPageView() {
        UbtManger.trackPageView(getPageId(), getPageKey())
    }

    /**
     * 协程
     */
    private var job = SupervisorJob()

    /**
     * A getter, so each read picks up the current job. SupervisorJob keeps one failed child from
     * cancelling its siblings, and such failures go to CoroutineErrorHandler.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main + CoroutineErrorHandler(CoroutineExceptionHandler)

    /**
     * Shows the dialog on the main thread, runs block in the caller's context, and dismisses in
     * finally; NonCancellable lets the dismissal run even after cancellation. Nested calls share
     * one dialog, so the inner call's finish also closes it for the outer call.
     */
    suspend fun <T> subscribeLoading(block: suspend () -> T): T {
        withContext(Dispatchers.Main) {
            showLoading()
        }
        try {
            return block()
        } finally {
            withContext(NonCancellable + Dispatchers.Main) {
                dismissLoading()
            }
        }
    }

    /**
     * Created with CoroutineExceptionHandler's key, so it fills the exception-handler slot of a
     * context; it logs each uncaught exception through LogUtil and posts it to CrashReport.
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
