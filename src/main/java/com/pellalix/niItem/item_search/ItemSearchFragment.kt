/*
 * A search screen that keeps a most-recent-first keyword history and passes searches to its agents
 * through the whiteboard. onActivityCreated sets up a wrapping flexbox list of history chips, the
 * text field, the search button and a clear-history dialog, then loads the stored keywords and
 * shows them. Tapping a history chip and pressing the keyboard's search action both end in the
 * search button's click handler. That handler records the keyword through refreshHistory and
 * publishes it under "Search_Keywords". searchHistory is the in-memory list the adapter shows, so
 * refreshHistory must run after each change to it.
 */
package com.pellalix.niItem.item_search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pellalix.niItem.common.adapter.SSearchHistoryAdapter
import com.pellalix.niitem.databinding.FragmentItemSearchBinding
import com.pellalix.popup.show_message.NormalDialog
import com.evdalin.common.shield.fragment.AbsBaseFragment
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.hideSoftKeyboard
import app.session.UserSessionManager
import app.core.search.agent.SearchAgentConfig
import rx.functions.Action1
import kotlin.jvm.JvmField

@Route(path = "/search/item")
class ItemSearchFragment : AbsBaseFragment() {

    @Autowired(name = "activityId")
    @JvmField
    var activityId: String = ""

    private val historyAdapter = SSearchHistoryAdapter()
    /**
     * Index 0 holds the newest keyword, and adapter positions index straight into this list.
     */
    private val searchHistory = mutableListOf<String>()
    /**
     * Keywords are stored in UserSessionManager under this key, and the clear dialog deletes it.
     */
    private val historyKey = "Sp_Brand_Search_History"

    override fun getAgentConfigs(): ArrayList<AgentListConfig>? {
        return arrayListOf(SearchAgentConfig())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentItemSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    // Stores a non-empty keyword at the top of the history, then refreshes the history view
    private fun refreshHistory(word: String) {
        if (word.isNotEmpty()) {
            UserSessionManager.addKeyword(historyKey, word)
            // Removing before inserting at 0 keeps each keyword once and moves it to the front:
            // [a, b, c] with "b" becomes [b, a, c].
            searchHistory.remove(word)
            searchHistory.add(0, word)
        }
        // This binds to requireView(), so it works only once the fragment has a view.
        val binding = FragmentItemSearchBinding.bind(requireView())
        // INVISIBLE hides the section but keeps its space in the layout.
        binding.searchHistory.root.visibility = if (searchHistory.isEmpty()) View.INVISIBLE else View.VISIBLE
        historyAdapter.setList(searchHistory)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPageTitle("搜索")
        setAgentContainerView(refreshListView)

        val binding = FragmentItemSearchBinding.bind(requireView())

        val historyRecycler = binding.searchHistory.rvHistory
        val flexBoxLayoutManager = FlexboxLayoutManager(historyRecycler.context)
        flexBoxLayoutManager.flexDirection = FlexDirection.ROW
        flexBoxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexBoxLayoutManager.flexWrap = FlexWrap.WRAP
        flexBoxLayoutManager.alignItems = AlignItems.FLEX_START
        historyRecycler.layoutManager = flexBoxLayoutManager
        historyRecycler.adapter = historyAdapter
        // Both dividers are transparent, so they only add gaps: 10dp from the horizontal divider
        // and 6dp from the vertical one.
        historyRecycler.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(historyRecycler.context)
                .size(DensityUtil.dpToPx(10))
                .colorResId(android.R.color.transparent)
                .build()
        )
        historyRecycler.addItemDecoration(
            VerticalDividerItemDecoration.Builder(historyRecycler.context)
                .size(DensityUtil.dpToPx(6))
                .colorResId(android.R.color.transparent)
                .build()
        )
        historyAdapter.setOnItemClickListener { _, _, position ->
            val keyword = searchHistory[position]
            // The performClick below calls refreshHistory again with the same word, and the
            // remove-then-insert leaves the order unchanged.
            refreshHistory(keyword)
            binding.etSearchContent.setText(keyword)
            // This puts the cursor after the last character.
            binding.etSearchContent.setSelection(keyword.length)
            binding.searchButton.performClick()
        }

        binding.etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val word = s?.toString() ?: ""
                // Clearing the text hides the results, but typing never shows them. Only the
                // "Show_Search_Result" event does that.
                if (word.isEmpty()) {
                    binding.searchResult.visibility = View.GONE
                }
            }
        })

        binding.etSearchContent.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                binding.searchButton.performClick()
            }
            // Returning false tells the editor the action was not consumed, so its default
            // handling still runs.
            false
        }
        binding.searchHistory.btnClearHistory.setOnClickListener {
            NormalDialog(requireContext()).run {
                setContent("是否删除搜索历史记录")
                setConfirmListener {
                    // The keywords are cleared from storage and from memory, then
                    // refreshHistory("") just redraws and hides the now-empty section.
                    UserSessionManager.removeValue(historyKey)
                    searchHistory.clear()
                    refreshHistory("")
                }
                showDialog()
            }
        }
        binding.searchButton.setOnClickListener {
            hideSoftKeyboard(listOf(binding.etSearchContent))
            val keyword = binding.etSearchContent.text.toString()
            if (keyword.isNotEmpty()) {
                refreshHistory(keyword)
                // If whiteBoard is null, the keyword is still saved to history but nothing is
                // published.
                whiteBoard?.putString("Search_Keywords", keyword)
            }
        }
        // Shows or hides the result container when the search agents report a result state
        val sub = whiteBoard?.getObservable("Show_Search_Result")?.subscribe(Action1<Any> {
            if (it is Boolean) {
                binding.searchResult.visibility = if (it) View.VISIBLE else View.GONE
            }
        })
        // The subscription is added to the base class's subscriptions collection.
        sub?.run {
            subscriptions.add(this)
        }
        // Clearing before addAll stops a second run of this method from duplicating entries.
        searchHistory.clear()
        searchHistory.addAll(UserSessionManager.getKeywordList(historyKey))
        // An empty word stores nothing, so this call only shows the loaded list.
        refreshHistory("")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
