/*
 * Runs a search screen with a text field, a wrapped list of earlier keywords, a two-tab pager of
 * result pages and a share button. Typing, the keyboard search action and tapping a history
 * keyword all end in SearchButtonClickListener, which records the keyword through
 * updateSearchHistory and asks searchViewModel to refresh the results. searchHistory is state
 * shared with the listeners and mirrored to UserSessionManager under searchHistoryKey.
 * onCreateView builds the views and listeners first; onActivityCreated then loads the stored
 * history and wires the share icon, both relying on the view already existing.
 */
package com.pellalix.niItem.aggregate_search

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pellalix.niItem.common.adapter.SSearchHistoryAdapter
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.FragmentAggregateSearchBinding
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.ShareAggregateDialog
import com.pellalix.share.view.share.ShareType
import com.pellalix.viewmodel.business.viewmodel.SearchViewModel
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.component.PageFragmentAdapter
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import app.api.H5ParamRepository
import app.common.util.setVisible
import app.placeorder.colors.DensityUtil
import app.session.UserSessionManager
import kotlinx.coroutines.launch

@Route(path = "/search/aggregate")
class AggregateSearchFragment : CommonFragment() {


    /**
     * In-memory history with the newest keyword first. The adapter gets this list after each
     * change, and SearchItemClickListener indexes it by row position, so the two must keep the
     * same order.
     */
    val searchHistory = ArrayList<String>()
    /**
     * Storage key under which UserSessionManager keeps the keywords; the clear action removes the
     * whole entry.
     */
    val searchHistoryKey = "Sp_Home_Search_History"
    /**
     * Created on first use and scoped to this fragment; the listeners reach the view model through
     * this property.
     */
    val searchViewModel by lazy { ViewModelProvider(this).get(SearchViewModel::class.java) }

    /**
     * Fetches share data for the current tab and keyword inside a loading wrapper, then opens the
     * share dialog, or shows the server message as a toast on failure.
     */
    fun shareLink() {
        launch {
            subscribeLoading {
                // The binding is rebuilt from the current view rather than kept, so the view must
                // still exist when this coroutine runs.
                val dataBinding = FragmentAggregateSearchBinding.bind(requireView())
                val viewPager = dataBinding.viewPager
                val currentItem = viewPager.currentItem
                // The share type follows the selected tab
                val shareType = if (currentItem == 0) "1" else "2"
                // A missing keyword is sent as an empty string.
                val keyword: CharSequence = searchViewModel.getSearchData().value ?: ""
                val shareForwadPageResult = H5ParamRepository.getShareForwardPage("search",
                    shareType = shareType,
                    keyword = keyword.toString())
                if (shareForwadPageResult.isSuccess()) {
                    // With no share data the block simply ends, with neither a dialog nor a toast.
                    val shareData = shareForwadPageResult.result?.shareData ?: return@subscribeLoading
                    // Missing fields become empty strings instead of stopping the share.
                    val shareImageUrl = shareData.h5ShareLogo ?: ""
                    val shareLink = shareData.h5ShareUrl ?: ""
                    val wechatShareUrl = shareData.miniWechatShareUrl ?: ""
                    val title1 = shareData.h5ShareTitle ?: ""
                    val title2 = shareData.miniWechatShareTitle ?: ""
                    val bitmap = BitmapFactory.decodeResource(resources,
                        R.drawable.pic_jrxjzq)
                    ShareAggregateDialog(requireContext(), ShareType.AGGREGATE).apply {
                        setPosterImage(bitmap)
                        setUrls(shareLink, wechatShareUrl)
                        setShareParams(title1, title2, shareImageUrl)
                    }.show()
                } else {
                    ToastUtil.show(shareForwadPageResult.msg)
                }
            }
        }
    }

    /**
     * Moves a non-empty keyword to the front and drops its earlier copy, so [a, b, c] with "b"
     * becomes [b, a, c]. An empty keyword only refreshes the section's visibility and the adapter.
     */
    fun updateSearchHistory(keyword: String) {
        if (keyword.isNotEmpty()) {
            UserSessionManager.addKeyword(searchHistoryKey, keyword)
            searchHistory.remove(keyword)
            searchHistory.add(0, keyword)
        }
        val dataBinding = FragmentAggregateSearchBinding.bind(requireView())
        if (searchHistory.isEmpty()) {
            // INVISIBLE keeps the section's space in the layout, unlike GONE.
            dataBinding.searchHistory.root.visibility = View.INVISIBLE
        } else {
            dataBinding.searchHistory.root.visibility = View.VISIBLE
        }
        val adapter = dataBinding.searchHistory.rvList.adapter
        // The type check skips the update once onDestroyView has cleared the adapter.
        if (adapter is SSearchHistoryAdapter) {
            adapter.setList(searchHistory)
        }
    }

    /**
     * Runs after onCreateView, so requireView and the history adapter are already in place.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setWhiteTitle("搜索")

        // Replaces the in-memory list with the stored keywords, then passes "" to draw them
        // without adding a keyword.
        searchHistory.clear()
        searchHistory.addAll(UserSessionManager.getKeywordList(searchHistoryKey))
        updateSearchHistory("")

        searchViewModel.getShareData().observe(viewLifecycleOwner, {
            val iv_share = FragmentAggregateSearchBinding.bind(requireView()).ivShare
            // A null share flag counts as false; the icon also needs the agent role.
            iv_share.setVisible(UserSessionManager.isAgentRole() && (it ?: false))
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val dataBinding =
            FragmentAggregateSearchBinding.inflate(LayoutInflater.from(context), container, false)

        val rvList = dataBinding.searchHistory.rvList
        // Lays the history keywords out as chips that wrap onto new rows from the left.
        val flexboxLayoutManager = FlexboxLayoutManager(rvList.context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.alignItems = AlignItems.FLEX_START
        rvList.layoutManager = flexboxLayoutManager
        val sSearchHistoryAdapter = SSearchHistoryAdapter()
        rvList.adapter = sSearchHistoryAdapter
        // Two transparent decorations add a 10dp horizontal and a 6dp vertical gap between the
        // chips; the variable is reused for the second one.
        var dividerItem: RecyclerView.ItemDecoration = HorizontalDividerItemDecoration.Builder(rvList.context)
            .size(DensityUtil.dpToPx(10))
            .colorResId(android.R.color.transparent)
            .build()
        rvList.addItemDecoration(dividerItem)
        dividerItem = VerticalDividerItemDecoration.Builder(rvList.context)
            .size(DensityUtil.dpToPx(6))
            .colorResId(android.R.color.transparent)
            .build()
        rvList.addItemDecoration(dividerItem)
        sSearchHistoryAdapter.setOnItemClickListener(SearchItemClickListener(dataBinding, this))


        dataBinding.etSearchContent.addTextChangedListener(SearchTextWatcher(dataBinding))
        dataBinding.etSearchContent.setOnEditorActionListener(EditorActionListener(dataBinding))
        dataBinding.searchHistory.tvClear.setOnClickListener {
            NormalDialog(requireContext()).run {
                setContent("是否删除搜索历史记录")
                // Confirming clears both the stored and the in-memory history, and "" then hides
                // the emptied section.
                setConfirmListener {
                    UserSessionManager.removeValue(searchHistoryKey)
                    searchHistory.clear()
                    updateSearchHistory("")
                }
                showDialog()
            }

        }

        dataBinding.btnSearch.setOnClickListener(SearchButtonClickListener(dataBinding, this))

        searchViewModel.getNotifyShowData().observe(viewLifecycleOwner,
            SearchResultVisibilityObserver(dataBinding))

        // Stays hidden until the share observer in onActivityCreated decides otherwise.
        dataBinding.ivShare.setVisible(false)
        dataBinding.ivShare.setOnClickListener { shareLink() }

        // Tab titles pair with pages by index, and newInstance gets 1 and 2. shareLink maps index
        // 0 to share type "1" and any other index to "2".
        val tabList = listOf("综合", "活动")
        val searchResultList = ArrayList<AggregateSearchResultFragment>()
        searchResultList.add(AggregateSearchResultFragment.newInstance(1))
        searchResultList.add(AggregateSearchResultFragment.newInstance(2))
        // A limit equal to the page count, here 2, keeps both result pages alive while the other
        // tab is shown.
        dataBinding.viewPager.offscreenPageLimit = searchResultList.size
        val parentFragment = PageFragmentAdapter(searchResultList, tabList, childFragmentManager)
        dataBinding.viewPager.adapter = parentFragment
        val tabLayout = dataBinding.tabLayout
        tabLayout.setViewPager(dataBinding.viewPager)

        return dataBinding.root
    }

    /**
     * Detaches both adapters before the view goes away, so later adapter lookups find nothing.
     */
    override fun onDestroyView() {
        val dataBinding = FragmentAggregateSearchBinding.bind(requireView())
        dataBinding.searchHistory.rvList.adapter = null
        dataBinding.viewPager.adapter = null
        super.onDestroyView()
    }
}
