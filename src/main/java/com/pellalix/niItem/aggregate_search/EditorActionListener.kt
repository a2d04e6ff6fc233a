/*
 * Turns the keyboard's search action into a click on the search button, so both paths run the same
 * search logic.
 */
package com.pellalix.niItem.aggregate_search

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.pellalix.niitem.databinding.FragmentAggregateSearchBinding

class EditorActionListener(val binding: FragmentAggregateSearchBinding) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            binding.btnSearch.performClick()
        }
        // Returning false marks the action as unhandled, so the editor's default handling still
        // runs.
        return false
    }
}
