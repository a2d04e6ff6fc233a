/*
 * Hides the search result area whenever the field becomes empty. Typing text never shows the area
 * again; that is left to SearchResultVisibilityObserver.
 */
package com.pellalix.niItem.aggregate_search

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.pellalix.niitem.databinding.FragmentAggregateSearchBinding

class SearchTextWatcher(val binding: FragmentAggregateSearchBinding) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is treated as empty text.
        val keyword = s?.toString() ?: ""
        if (keyword.isEmpty()) {
            binding.searchResult.visibility = View.GONE
        }
    }
}
