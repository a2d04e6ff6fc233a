/*
 * On a search click, hides the keyboard, then records a non-empty keyword in history and asks the
 * view model to refresh the results.
 */
package com.pellalix.niItem.aggregate_search

import android.view.View
import com.pellalix.niitem.databinding.FragmentAggregateSearchBinding
import app.placeorder.colors.hideSoftKeyboard

class SearchButtonClickListener(
    val binding: FragmentAggregateSearchBinding,
    private val fragment: AggregateSearchFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.hideSoftKeyboard(listOf(binding.etSearchContent))
        val keyword = binding.etSearchContent.text.toString()
        // Empty text does nothing beyond hiding the keyboard; text made only of spaces still
        // counts as non-empty.
        if (keyword.isNotEmpty()) {
            fragment.updateSearchHistory(keyword)
            fragment.searchViewModel.refreshSearchList(keyword)
        }
    }
}
