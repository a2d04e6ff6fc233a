/*
 * Shows or hides the search result area from a Boolean LiveData value; GONE also removes the area
 * from the layout.
 */
package com.pellalix.niItem.aggregate_search

import android.view.View
import androidx.lifecycle.Observer
import com.pellalix.niitem.databinding.FragmentAggregateSearchBinding

class SearchResultVisibilityObserver(val binding: FragmentAggregateSearchBinding) : Observer<Boolean> {
    override fun onChanged(visibleOrGone: Boolean) {
        if (visibleOrGone) {
            binding.searchResult.visibility = View.VISIBLE
        } else {
            binding.searchResult.visibility = View.GONE
        }
    }
}
