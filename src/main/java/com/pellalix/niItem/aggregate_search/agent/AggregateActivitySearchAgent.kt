/*
 * Lists brand activities that match a search keyword and supports paging. It observes the keyword
 * in a SearchViewModel shared with the parent fragment, and each non-empty keyword starts a
 * refresh. A refresh resets the page to 1 and replaces the list with the result. Load more appends
 * the next page instead. requestSearch does the search call for both paths, advances the page,
 * turns load more on or off and posts the share-page flag back to the view model.
 */
package com.pellalix.niItem.aggregate_search.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.api.SearchApi
import app.cell.search.SearchEmptyCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.common.agent.BrandActivityAgent
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.HomeSearchResultModel
import com.pellalix.viewmodel.business.model.VMBrandActivity
import com.pellalix.viewmodel.business.viewmodel.SearchViewModel
import kotlinx.coroutines.launch

class AggregateActivitySearchAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : BrandActivityAgent(fragment, bridge, pageContainer),
    SearchEmptyCell.SearchEmptyCellListener {

    /**
     * Returns the backing list itself, so callers see the changes made by later refreshes and
     * load-more calls.
     */
    override fun getBrandActivityList(): List<VMBrandActivity> {
        return mBrandActivityList
    }

    /**
     * True from the arrival of a non-empty keyword until requestSearch's call returns, whether the
     * call succeeds or fails.
     */
    fun getFirstLoad(): Boolean {
        return mFirstLoad
    }

    override fun initCellInterface(): SearchEmptyCell {
        return SearchEmptyCell(getContext(), this)
    }

    private val mBrandActivityList = ArrayList<VMBrandActivity>()

    /**
     * The next page to fetch: reset to 1 on refresh and incremented only after a non-empty page.
     */
    private var mPageNum = 1

    /**
     * 关键词
     */
    private var mKeywords = ""


    /**
     * 第一次加载关键字观察数据协程调用Search
     */
    private var mFirstLoad = false

    private val mSearchViewModel by lazy {
        // Scoped to the parent fragment so the keyword and share flag are shared with it;
        // requireParentFragment throws if this fragment has no parent.
        ViewModelProvider(this.fragment.requireParentFragment()).get(SearchViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableRefresh(true)

        mSearchViewModel.getSearchData().observe(fragment, Observer {
            mKeywords = it
            // An empty keyword is stored, but no request is made for it.
            if (mKeywords.isNotEmpty()) {
                mFirstLoad = true
                onRefreshListener()
            }
        })
    }

    override fun onLoadMoreListener() {
        super.onLoadMoreListener()

        launch {
            // On failure requestSearch returns an empty list, so nothing is appended.
            mBrandActivityList.addAll(requestSearch())

            finishLoadMore()

            updateAgentCell()
        }
    }

    override fun onRefreshListener() {
        super.onRefreshListener()

        launch {
            // The reset happens before the request, so a refresh always fetches page 1, even after
            // earlier loads moved mPageNum to 3.
            mPageNum = 1

            val requestSearch = requestSearch()

            // The list is cleared only after the response arrives, so old items stay visible while
            // the request runs; a failed request still empties the list.
            mBrandActivityList.clear()
            mBrandActivityList.addAll(requestSearch)

            finishRefresh()

            updateAgentCell()
        }
    }

    suspend fun requestSearch(): List<VMBrandActivity> {
        val responseResult = SearchApi.search("2", mKeywords, mPageNum)

        //关键字观察请求无论如何都把mFirstLoad置为false
        mFirstLoad = false
        if (responseResult.isSuccess()) {
            val list =
                (responseResult.result as HomeSearchResultModel?)?.list ?: emptyList()
            // Posts true only when isShowSharePage is exactly "1"; a null result posts false.
            mSearchViewModel.getShareData().postValue( (responseResult.result as HomeSearchResultModel?)?.isShowSharePage=="1" )

            // An empty page disables load more and leaves mPageNum unchanged, so an empty page 3
            // leaves it at 3.
            if (list.isEmpty()) {
                setEnableLoadMore(false)
            } else {
                setEnableLoadMore(true)
                mPageNum++
            }
            return  java.util.ArrayList<VMBrandActivity>().apply {
                list.forEach {
                    add(it.toVMBrandActivity())
                }
            }
        } else {
            // On failure the server message is shown and the empty list below is returned; load
            // more and mPageNum are left as they were.
            ToastUtil.instance.show(responseResult.msg)
        }

        return emptyList()
    }
}
