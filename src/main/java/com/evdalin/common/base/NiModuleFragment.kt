package com.evdalin.common.base

import android.os.Bundle
import android.view.View
import app.shield.route.RefreshLoadMoreHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.dianping.agentsdk.fragment.AgentManagerFragment
import com.gyf.immersionbar.ImmersionBar
import com.obrerex.ubt.UbtManger
import com.scwang.smart.refresh.layout.api.RefreshLayout
import ubt.log.UbtPage

/**
 * A Shield page whose agents (NiLightAgent) hear the page's pull-to-refresh and load-more: the page
 * hands its refresh layout to setupRefresh, the agents register with getNiFLComponent().
 * Like NiFragment, it takes its route's arguments, reports a page view when shown (a page id of 0 is
 * not reported) and gives its status bar view the status bar's height.
 */
abstract class NiModuleFragment : AgentManagerFragment(), UbtPage {
    private val niFLComponent = RefreshLoadMoreHandler(this)

    fun getNiFLComponent(): RefreshLoadMoreHandler<NiModuleFragment> = niFLComponent

    fun setupRefresh(refreshLayout: RefreshLayout) = niFLComponent.setRefreshLayout(refreshLayout)

    val instanceTag: String = System.currentTimeMillis().toString()

    override fun getPageId(): Int = 0

    override fun getPageKey(): String = instanceTag

    fun getTrackPage(): String = getPageKey()

    open fun reportPageView() = UbtManger.trackPageView(getPageId(), getPageKey())

    open fun isNaviBarVisible(): Boolean = true

    open fun getStatusBarView(): View? = null

    /** The page's enter animation has ended. */
    open fun onFragmentReady(savedInstanceState: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ARouter.getInstance().inject(this)
        if (getPageId() != 0) reportPageView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getStatusBarView()?.let { ImmersionBar.setStatusBarView(this, it) }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        onFragmentReady(savedInstanceState)
    }
}
