package app.shield.callback

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/** What hears a page's pull-to-refresh and load-more (RefreshLoadMoreHandler's callbacks). */
typealias RefreshLoadMoreCallback = OnRefreshLoadMoreListener
