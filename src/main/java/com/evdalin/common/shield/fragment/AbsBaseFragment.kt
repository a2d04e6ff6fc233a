package com.evdalin.common.shield.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.evdalin.common.R

import app.placeorder.colors.DensityUtil
import com.evdalin.common.shield.page_container.CommonPageContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import rx.Subscription

@Deprecated(message = "使用NiModuleFragment")
abstract class AbsBaseFragment : AgentManagerFragment() {
    /** Runs [block] behind the loading dialog in the caller's context, as the agents' subscribeLoading does. */
    override suspend fun <T> subscribeLoading(block: suspend () -> T): T {
        withContext(Dispatchers.Main) { showLoading() }
        val result = try {
            block()
        } finally {
            withContext(NonCancellable + Dispatchers.Main) { hideLoading() }
        }
        delay(400)
        return result
    }

    /** Shows or hides the back icon of the page's toolbar. */
    fun showBackButton(show: Boolean) {
        (pageContainer as? CommonPageContainer)?.setBackVisible(show)
        view?.findViewById<View>(R.id.iv_back)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun getRecyclerView(): RecyclerView? {
        return view?.findViewById(R.id.smart_refresh_rv_list)
    }

    fun getSmartRefreshLayout(): SmartRefreshLayout? {
        return view?.findViewById(R.id.smart_refresh)
    }

    val refreshListView: RecyclerView? @JvmName("refreshListView") get() = getRecyclerView()

    val smartRefreshLayout: SmartRefreshLayout? @JvmName("smartRefreshLayout") get() = getSmartRefreshLayout()

    /** The title in the page container's toolbar, or in the layout's own toolbar (whose back icon goes back). */
    fun setPageTitle(title: String?) {
        (pageContainer as? CommonPageContainer)?.titleView?.text = title ?: ""
        view?.findViewById<TextView>(R.id.tv_title)?.text = title ?: ""
        view?.findViewById<View>(R.id.iv_back)?.setOnClickListener { if (isAdded) requireActivity().onBackPressed() }
    }

    /** Whether a pull refreshes the page when it opens; its agents may turn it on or off later. */
    open fun isRefreshEnabled(): Boolean = true

    /** Hooks that pages override: the list's empty view. */
    open fun isEmptyViewEnabled(): Boolean = true

    open fun isAgentAnimationEnabled(): Boolean = true

    /** CommonFragment's toolbar members that the pages' agents call. */
    public override fun setTransparentTitle(title: String?) = super.setTransparentTitle(title)

    public override fun setToolbarColor(color: Int) = super.setToolbarColor(color)

    public override fun setWhiteTitle(title: String?) = super.setWhiteTitle(title)

    public override fun setLightStatusBar() = super.setLightStatusBar()

    /** Whether the page brings a toolbar of its own rather than the common one (ll_toolbar) of its layout. */
    open fun isCustomToolbar(): Boolean = true

    /** Runs once the page's view exists, before its agents are created. */
    open fun initView(savedInstanceState: Bundle?) {}

    fun getCommonRecycleView(): RecyclerView? = getRecyclerView()

    /** Lets the page's list (smart_refresh) be pulled to refresh and to load more. */
    fun initRefreshLayout() {
        getSmartRefreshLayout()?.setEnableRefresh(true)?.setEnableLoadMore(true)
    }

    /** Colours the status bar of the page's own layout (status_bar). */
    fun setStatusBarColor(color: Int) = ImmersionBar.with(this).statusBarColorInt(color).statusBarView(view?.findViewById(R.id.status_bar)).init()

    fun displayToolbar() {
        view?.findViewById<View>(R.id.ll_toolbar)?.visibility = View.VISIBLE
    }

    val subscriptions = ArrayList<Subscription?>()

    private var backToTopView: View? = null

    /**
     * Lazy, so the listener removed in onDestroyView is the same instance that was added.
     */
    private val scrollListener: RecyclerView.OnScrollListener by lazy {
        object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Running sum of dy that is never reset. It equals distance from the top only if
                // tracking began at the top.
                scrollOffset += dy
                // 超过阈值时显示回到顶部按钮
                if (scrollOffset >= DensityUtil.getBackToTopThreshold()) {
                    backToTopView?.visibility = View.VISIBLE
                } else {
                    backToTopView?.visibility = View.GONE
                }
            }
        }
    }
    private var recyclerView: RecyclerView? = null
    private var scrollOffset = 0

    companion object {}

    override fun onDestroyView() {
        for (subscription in subscriptions) {
            subscription?.unsubscribe()
        }
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
        backToTopView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wired only when the layout from createRefreshListView is used.
        if (view.findViewById<SmartRefreshLayout>(R.id.smart_refresh) != null) {
            getSmartRefreshLayout()?.setEnableRefresh(isRefreshEnabled())
            getSmartRefreshLayout()?.setOnRefreshListener {
                // Agents get the pull as a whiteBoard key and must post FinishRefresh or
                // FinishLoadMore, or the indicator keeps spinning.
                whiteBoard?.putString("Refresh", "Refresh")
            }
            getSmartRefreshLayout()?.setOnLoadMoreListener {
                whiteBoard?.putString("LoadMore", "LoadMore")
            }

            subscribe("FinishRefresh", { getSmartRefreshLayout()?.finishRefresh() })
            subscribe("FinishLoadMore", { getSmartRefreshLayout()?.finishLoadMore() })
        }
        initView(savedInstanceState)
    }

    fun createRefreshListView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        // attachToRoot is false because the fragment returns this view itself.
        return inflater.inflate(R.layout.common_refresh_list, group, false)
    }

    fun subscribe(key: String, block: (Any)->Unit) {
        // Without a whiteBoard this adds null, which onDestroyView skips.
        subscriptions.add(whiteBoard?.getObservable(key)?.subscribe(BlockAction<Any>(block)))
    }

    open fun setupViews(view: View, recyclerView: RecyclerView) {
        // The view is the back-to-top button. A tap scrolls the list to position 0.
        backToTopView = view
        view.setOnClickListener {
            this.recyclerView?.smoothScrollToPosition(0)
        }
        this.recyclerView = recyclerView
        scrollOffset = 0
        recyclerView.addOnScrollListener(scrollListener)
    }
}
