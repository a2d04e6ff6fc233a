/*
 * A brand search page that keeps a history of keywords and hands each search to other agents
 * through the whiteboard. Saved keywords are loaded from UserSessionManager under historyKey into
 * historyList, newest first, and shown as wrapping chips. Tapping a chip, pressing the keyboard's
 * search action or pressing the search button all end in the button's handler. That handler
 * records the keyword and publishes it as Search_Keywords. The Show_Search_Result whiteboard value
 * then toggles the result area, and the clear button wipes both the stored and the in-memory
 * history once the user confirms.
 */
package com.pellalix.niItem.search_brand

import aggregate.search.shield.config.SearchAgentListConfig
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.hideSoftKeyboard
import app.session.UserSessionManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pellalix.niItem.common.adapter.SSearchHistoryAdapter
import com.pellalix.niitem.databinding.FragmentBrandSearchBinding
import com.pellalix.popup.show_message.NormalDialog
import com.evdalin.common.shield.fragment.AbsBaseFragment
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import rx.functions.Action1

@Route(path = "/search/brand")
class BrandSearchFragment : AbsBaseFragment() {

    /**
     * Keywords shown in the history list, newest first. The adapter is given this same list, so
     * adapter positions index straight into it.
     */
    private val historyList: MutableList<String> = mutableListOf()

    /**
     * Storage key under which UserSessionManager keeps this page's keywords; loading, adding and
     * clearing all use it.
     */
    private val historyKey = "Sp_Activity_Brand_Search_History"

    private val historyAdapter: SSearchHistoryAdapter = SSearchHistoryAdapter()

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(
            SearchAgentListConfig()
        )
    }

    /**
     * Moves a non-empty keyword to the front, removing any earlier copy, and then refreshes the
     * view. With [a, b, c], keyword b gives [b, a, c] and keyword d gives [d, a, b, c]. An empty
     * keyword only refreshes visibility and the adapter. The view must exist, because the method
     * rebinds requireView().
     */
    private fun updateHistory(keyword: String) {
        if (keyword.isNotEmpty()) {
            UserSessionManager.addKeyword(historyKey, keyword)
            historyList.remove(keyword)
            historyList.add(0, keyword)
        }
        // INVISIBLE rather than GONE keeps the history block's space in the layout while it is
        // empty.
        if (historyList.isEmpty()) {
            FragmentBrandSearchBinding.bind(requireView()).searchHistory.root.visibility = View.INVISIBLE
        } else {
            FragmentBrandSearchBinding.bind(requireView()).searchHistory.root.visibility = View.VISIBLE
        }
        historyAdapter.setList(historyList)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return FragmentBrandSearchBinding.inflate(inflater, container, false).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPageTitle("搜索")
        setAgentContainerView(refreshListView)

        val binding = FragmentBrandSearchBinding.bind(requireView())

        /**
         * 搜索历史
         */
        binding.searchHistory.rvHistory.apply {
            // Rows wrap and start at the left, so keywords flow as chips over several lines.
            this.layoutManager = FlexboxLayoutManager(this.context).apply {
                this.flexDirection = FlexDirection.ROW
                this.justifyContent = JustifyContent.FLEX_START
                this.flexWrap = FlexWrap.WRAP
                this.alignItems = AlignItems.FLEX_START
            }
            this.adapter = historyAdapter
            // Both decorations are transparent and only add gaps: 10dp from the horizontal divider
            // and 6dp from the vertical one.
            this.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this.context)
                    .size(DensityUtil.dpToPx(10)).colorResId(android.R.color.transparent).build()
            )
            this.addItemDecoration(
                VerticalDividerItemDecoration.Builder(this.context)
                    .size(DensityUtil.dpToPx(6)).colorResId(android.R.color.transparent).build()
            )
        }


        // A tapped chip fills the search box, puts the cursor at the end and then runs the same
        // path as the search button.
        historyAdapter.setOnItemClickListener { adapter, _, position ->
            this@BrandSearchFragment.historyList[position].also {
                this.updateHistory(it)
                binding.etSearchContent.setText(it)
                binding.etSearchContent.setSelection(it.length)
                binding.btnSearch.performClick()
            }
        }

        /**
         * 搜索框
         */
        binding.etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Clearing the box hides the results. Typing again does not show them; only a
            // Show_Search_Result value of true does.
            override fun afterTextChanged(s: Editable?) {
                val keyword = s?.toString() ?: ""
                if (keyword.isEmpty()) {
                    binding.searchResult.visibility = View.GONE
                }
            }
        })

        binding.etSearchContent.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The keyboard's search action reuses the button handler. Returning false leaves
                // the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    binding.btnSearch.performClick()
                }
                return false
            }

        })

        /**
         * 清空搜索历史
         */
        binding.searchHistory.btnClear.setOnClickListener {
            // Nothing is removed unless the user confirms. Then the stored keywords and the
            // in-memory list are cleared, and an empty updateHistory hides the block and empties
            // the adapter.
            NormalDialog(requireContext()).apply {
                this.setContent("是否删除搜索历史记录")
                this.setConfirmListener {
                    UserSessionManager.removeValue(this@BrandSearchFragment.historyKey)
                    this@BrandSearchFragment.historyList.clear()
                    this@BrandSearchFragment.updateHistory("")
                }
            }.showDialog()
        }

        /**
         * 提交搜索
         */
        binding.btnSearch.setOnClickListener {
            // The keyboard is hidden even for empty text, but empty text neither records history
            // nor publishes a keyword.
            hideSoftKeyboard(listOf(binding.etSearchContent))
            val key = binding.etSearchContent.text.toString()
            if (key.isNotEmpty()) {
                updateHistory(key)
                // The fragment starts a search only by putting Search_Keywords on the whiteboard,
                // and learns about results only through Show_Search_Result.
                this.getWhiteBoard()?.putString("Search_Keywords", key)
            }
        }

        /**
         * 展示搜索结果
         */
        this.getWhiteBoard()?.getObservable("Show_Search_Result")
            ?.subscribe(Action1<Any?> { show ->
                if (show is Boolean) {
                    // Values that are not Boolean are ignored.
                    if (show) {
                        binding.searchResult.visibility = View.VISIBLE
                    } else {
                        binding.searchResult.visibility = View.GONE
                    }
                }
            })?.also {
                // The subscription is kept with the fragment's other subscriptions.
                this.subscriptions.add(it)
            }


        // The list is cleared first because the field outlives the view; a repeated
        // onActivityCreated would otherwise load every keyword twice.
        historyList.clear()
        historyList.addAll(UserSessionManager.getKeywordList(historyKey))
        updateHistory("")
    }

    companion object

}
