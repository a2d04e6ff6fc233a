package com.evdalin.common.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.shield.agent.LightAgent
import g.c0.a.b.c.a
import app.popup.progress.b
import g.w.a.b.b.a.f_2
import k.a.CoroutineScope
import k.a.Dispatchers
import k.a.SupervisorJob
import k.a.cancel
import k.a.withContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Agent counterpart of NiFragment, with the same loading dialog and coroutine scope.
 */
open class NiLightAgent : LightAgent, CoroutineScope, a {
    constructor(
        fragment: Fragment?,
        bridge: DriverInterface?,
        pageContainer: PageContainerInterface<*>?
    ) : super(
        fragment,
        bridge,
        pageContainer
    )

    var mLoadingDialog: b? = null
    var mNiFLComponent: g.c0.a.b.b.a<*>? = null

    open fun showLoading(text: String = "请稍后...") {
        if (mLoadingDialog == null) {
            mLoadingDialog = b(context).apply {
                b(text)
            }
            mLoadingDialog?.d()
        } else {
            mLoadingDialog?.a(text)
        }
    }

    open fun dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog?.b()
            mLoadingDialog = null
        }
    }

    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Main + NiFragment.CoroutineErrorHandler(CoroutineExceptionHandler)

    /**
     * No-op by default. Subclasses override these to react to the host's refresh and load-more.
     */
    override fun onRefresh(refreshLayout: f_2) {
    }

    override fun onLoadMore(refreshLayout: f_2) {
    }

    open fun getRefreshLayout(): f_2? {
        // Null unless the agent is hosted in a NiModuleFragment.
        return (fragment as? NiModuleFragment)?.getNiFLComponent()?.a()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //兼容NiModule统一接收刷新加载事件
        mNiFLComponent = (fragment as? NiModuleFragment)?.getNiFLComponent()
        // Registers before super.onCreate so refresh and load-more events reach this agent.
        // Skipped when the host is not a NiModuleFragment.
        mNiFLComponent?.a(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Unregisters first, so no refresh callback arrives while the agent is being torn down.
        mNiFLComponent?.b(this)
        dismissLoading()
        cancel()
        super.onDestroy()
    }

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

}
