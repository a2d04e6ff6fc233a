/*
 * Searches a tapped history keyword by putting it in the field and clicking the search button.
 */
package com.pellalix.niItem.aggregate_search

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pellalix.niitem.databinding.FragmentAggregateSearchBinding

class SearchItemClickListener(
    val binding: FragmentAggregateSearchBinding,
    private val fragment: AggregateSearchFragment,
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The row position indexes the fragment's list directly, relying on the adapter showing
        // that list in the same order.
        val key = fragment.searchHistory[position]
        // The button click then calls updateSearchHistory again with the same keyword, which
        // leaves the order unchanged.
        fragment.updateSearchHistory(key)
        binding.etSearchContent.setText(key)
        // Places the cursor after the last character.
        binding.etSearchContent.setSelection(key.length)
        binding.btnSearch.performClick()
    }
}
