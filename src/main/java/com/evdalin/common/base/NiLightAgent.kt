/*
 * Base agent for shield page modules, with a main-thread coroutine scope, one reusable loading
 * dialog, and access to the host fragment's refresh and load-more events. In onCreate it registers
 * itself with the RefreshLoadMoreHandler of a hosting NiModuleFragment. In onDestroy it
 * unregisters, closes the dialog and cancels its scope. Unlike NiFragment, the scope's job is
 * created once and never replaced.
 */
package com.evdalin.common.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.shield.agent.LightAgent
import app.shield.callback.RefreshLoadMoreCallback
import app.shield.route.RefreshLoadMoreHandler
import app.popup.progress.LoadingDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

open class NiLightAgent : LightAgent, CoroutineScope, RefreshLoadMoreCallback {
    constructor(
        fragment: Fragment?,
        bridge: DriverInterface?,
        pageContainer: PageContainerInterface<*>?
    ) : super(
        fragment,
        bridge,
        pageContainer
    )

    var mLoadingDialog: LoadingDialog? = null
    /**
     * Null when the host fragment is not a NiModuleFragment; it is kept so onDestroy removes the
     * same registration made in onCreate.
     */
    var mNiFLComponent: RefreshLoadMoreHandler<*>? = null

    /**
     * At most one dialog is open at a time; later calls only retitle it.
     */
    open fun showLoading(text: String = "请稍后...") {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(context).apply {
                setMessage(text)
            }
            mLoadingDialog?.show()
        } else {
            mLoadingDialog?.updateTitle(text)
        }
    }

    open fun dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog?.dismiss()
            mLoadingDialog = null
        }
    }

    /**
     * Built once per agent; after cancel() in onDestroy this scope stays cancelled, so coroutines
     * launched from it later no longer run.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Main + NiFragment.CoroutineErrorHandler(CoroutineExceptionHandler)

    /**
     * Empty defaults for subclasses that react to the refresh and load-more events forwarded by
     * the handler registered in onCreate.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    open fun getRefreshLayout(): RefreshLayout? {
        // Looked up on every call; gives null when the host is not a NiModuleFragment or has no
        // component.
        return (fragment as? NiModuleFragment)?.getNiFLComponent()?.getRefreshLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //兼容NiModule统一接收刷新加载事件
        mNiFLComponent = (fragment as? NiModuleFragment)?.getNiFLComponent()
        mNiFLComponent?.addCallback(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Unregisters first, so no refresh callback reaches the agent while it is being torn down.
        mNiFLComponent?.removeCallback(this)
        dismissLoading()
        cancel()
        super.onDestroy()
    }

    /**
     * Same show, run and dismiss sequence as in NiFragment; NonCancellable matters here because
     * onDestroy cancels the scope that usually runs block.
     */
    suspend fun <T> subscribeLoading(block: suspend () -> T): T {
        withContext(Dispatchers.Main) {
            showLoading()
        }
        val t = try {
            block()
        } finally {
            withContext(NonCancellable + Dispatchers.Main) {
                dismissLoading()
            }
        }
        return t
    }

}
