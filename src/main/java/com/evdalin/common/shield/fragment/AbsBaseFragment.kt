package com.evdalin.common.shield.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dianping.agentsdk.fragment.AgentManagerFragment
import com.evdalin.common.R

import app.placeorder.colors.DensityUtil
import com.alibaba.android.arouter.launcher.ARouter
import app.popup.progress.LoadingDialog
import com.evdalin.common.shield.page_container.CommonPageContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import rx.Subscription

@Deprecated(message = "使用NiModuleFragment")
abstract class AbsBaseFragment : AgentManagerFragment(), CoroutineScope {
    /** The page's coroutines run on the main thread and end with the page. */
    override val coroutineContext = SupervisorJob() + Dispatchers.Main

    private var loadingDialog: LoadingDialog? = null

    /** Runs [block] behind the loading dialog, as the agents' subscribeLoading does. */
    suspend fun <T> subscribeLoading(block: suspend () -> T): T {
        withContext(Dispatchers.Main) {
            loadingDialog?.dismiss()
            loadingDialog = LoadingDialog(requireContext()).also { it.show() }
        }
        val result = block()
        withContext(Dispatchers.Main) { loadingDialog?.dismiss() }
        delay(400)
        return result
    }

    suspend fun <T> subscribeLoadingMain(block: suspend () -> T): T = withContext(Dispatchers.Main) { subscribeLoading(block) }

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

    /** Hooks that pages override: closing by a swipe, the list's empty view. */
    open fun isSwipeBackEnabled(): Boolean = true

    open fun isEmptyViewEnabled(): Boolean = true

    open fun isLightStatusBar(): Boolean = true

    open fun isAgentAnimationEnabled(): Boolean = true

    /** The page's own toolbar over its content: transparent, with a white [title] and back button. */
    fun setTransparentTitle(title: String?) {
        setToolbarColor(android.graphics.Color.TRANSPARENT)
        view?.findViewById<TextView>(R.id.tv_title)?.apply {
            text = title ?: ""
            setTextColor(android.graphics.Color.WHITE)
        }
        view?.findViewById<ImageView>(R.id.iv_back)?.apply {
            setImageResource(R.drawable.icon_back_white)
            setOnClickListener { if (isAdded) requireActivity().onBackPressed() }
        }
    }

    fun setToolbarColor(color: Int) {
        view?.findViewById<View>(R.id.ll_toolbar)?.setBackgroundColor(color)
    }

    /** Whether the page brings a toolbar of its own rather than the common one (ll_toolbar) of its layout. */
    open fun isCustomToolbar(): Boolean = true

    /** Runs once the page's view exists, before its agents are created. */
    open fun initView(savedInstanceState: Bundle?) {}

    fun getCommonRecycleView(): RecyclerView? = getRecyclerView()

    fun setToolbarColorRes(@ColorRes colorRes: Int) = setToolbarColor(ContextCompat.getColor(requireContext(), colorRes))

    fun setTitleColor(@ColorRes colorRes: Int) {
        view?.findViewById<TextView>(R.id.tv_title)?.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
    }

    fun setWhiteBackIcon() = view?.findViewById<ImageView>(R.id.iv_back)?.setImageResource(R.drawable.icon_back_white)

    fun setBlackBackIcon() = view?.findViewById<ImageView>(R.id.iv_back)?.setImageResource(R.drawable.icon_back_black)

    /** Dark icons on the status bar (status_bar of the page's layout), for a light toolbar. */
    /** Lets the page's list (smart_refresh) be pulled to refresh and to load more. */
    fun initRefreshLayout() {
        getSmartRefreshLayout()?.setEnableRefresh(true)?.setEnableLoadMore(true)
    }

    /** Colours the status bar of the page's own layout (status_bar). */
    fun setStatusBarColor(color: Int) = ImmersionBar.with(this).statusBarColorInt(color).statusBarView(view?.findViewById(R.id.status_bar)).init()

    fun setLightStatusBar() = ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarView(view?.findViewById(R.id.status_bar)).init()

    /** Light icons on the status bar, for a dark or see-through toolbar. */
    fun setDarkStatusBar() = ImmersionBar.with(this).statusBarDarkFont(false).statusBarView(view?.findViewById(R.id.status_bar)).init()

    /** The page's own toolbar (ll_toolbar of its layout): white, with [title] and a back button. */
    fun setWhiteTitle(title: String?) {
        setBlackBackIcon()
        setPageTitle(title)
    }

    fun displayToolbar() {
        view?.findViewById<View>(R.id.ll_toolbar)?.visibility = View.VISIBLE
    }

    fun hideToolbar() {
        view?.findViewById<View>(R.id.ll_toolbar)?.visibility = View.GONE
    }

    val subscriptions = ArrayList<Subscription?>()

    private var backToTopView: View? = null

    /**
     * Lazy, so the listener removed in onDestroy is the same instance that was added.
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

    override fun onDestroy() {
        // Removed in onDestroy, not onDestroyView.
        recyclerView?.removeOnScrollListener(scrollListener)
        loadingDialog?.dismiss()
        cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        for (subscription in subscriptions) {
            subscription?.unsubscribe()
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The routed arguments into the page's @Autowired fields, as CommonFragment does.
        ARouter.getInstance().inject(this)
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
        recyclerView.addOnScrollListener(scrollListener)
    }
}
