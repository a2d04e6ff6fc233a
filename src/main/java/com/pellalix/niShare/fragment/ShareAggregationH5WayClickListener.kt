/*
 * Switches the fragment to share way 0 on click, updating the binding through showH5Way, and sets
 * shareWay before reloading so loadData uses the new way.
 */
package com.pellalix.niShare.fragment

import android.view.View
import com.pellalix.nishare.databinding.FragmentShareAggregationBinding

/**
 * Click listener for ShareAggregation H5 way button
 */
class ShareAggregationH5WayClickListener(
    private val binding: FragmentShareAggregationBinding,
    private val fragment: ShareAggregationFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.shareWay = 0
        fragment.showH5Way(binding)
        fragment.loadData()
    }
}
