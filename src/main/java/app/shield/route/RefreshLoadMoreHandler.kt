package app.shield.route

import app.shield.callback.RefreshLoadMoreCallback
import com.evdalin.common.base.NiModuleFragment
import g.w.a.b.b.a.f_2
import g.w.a.b.b.c.h_2

/**
 * 绑定下拉加载
 */
class RefreshLoadMoreHandler<T : NiModuleFragment>(niModuleFragment: T) : h_2 {
    /**
     * Stays null until setRefreshLayout is called.
     */
    private var refreshLayout: f_2? = null

    private val callbacks = mutableListOf<RefreshLoadMoreCallback>()

    fun setRefreshLayout(refreshLayout: f_2) {
        this.refreshLayout = refreshLayout
        refreshLayout.a(this)
    }

    fun addCallback(callback: RefreshLoadMoreCallback) {
        // The same callback is never held twice, so it is notified once per event.
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun removeCallback(callback: RefreshLoadMoreCallback) {
        callbacks.remove(callback)
    }

    override fun onLoadMore(refreshLayout: f_2) {
        // Callbacks run in the order they were added. None may add or remove callbacks here,
        // because the list is iterated directly.
        callbacks.forEach {
            it.onLoadMore(refreshLayout)
        }
    }

    override fun onRefresh(refreshLayout: f_2) {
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

    fun getRefreshLayout(): f_2? = refreshLayout
}
