/*
 * Sends the refresh and load-more events of one RefreshLayout on to a list of registered
 * callbacks. setRefreshLayout makes this handler the layout's listener, so no callback fires until
 * it has been called. Each event then goes to every callback in the order they were added.
 */
package app.shield.route

import app.shield.callback.RefreshLoadMoreCallback
import com.evdalin.common.base.NiModuleFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 绑定下拉加载
 */
class RefreshLoadMoreHandler<T : NiModuleFragment>(niModuleFragment: T) : OnRefreshLoadMoreListener {
    private var refreshLayout: RefreshLayout? = null

    /**
     * Callbacks are kept in order of registration, and each appears at most once.
     */
    private val callbacks = mutableListOf<RefreshLoadMoreCallback>()

    fun setRefreshLayout(refreshLayout: RefreshLayout) {
        this.refreshLayout = refreshLayout
        // This replaces any listener the layout had before.
        refreshLayout.setOnRefreshLoadMoreListener(this)
    }

    fun addCallback(callback: RefreshLoadMoreCallback) {
        // A callback added twice is stored once, so it gets one call per event.
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun removeCallback(callback: RefreshLoadMoreCallback) {
        callbacks.remove(callback)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        callbacks.forEach {
            it.onLoadMore(refreshLayout)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        callbacks.forEach {
            it.onRefresh(refreshLayout)
        }
    }

    /**
     * 清空
     */
    fun clearCallbacks() {
        callbacks.clear()
    }

    /**
     * This is null until setRefreshLayout has been called.
     */
    fun getRefreshLayout(): RefreshLayout? = refreshLayout
}
