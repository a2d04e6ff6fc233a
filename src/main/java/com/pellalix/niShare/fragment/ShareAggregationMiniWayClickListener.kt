/*
 * Switches the fragment to share way 1 on click, updating the binding through showMiniWay, and
 * sets shareWay before reloading so loadData uses the new way.
 */
package com.pellalix.niShare.fragment

import android.view.View
import com.pellalix.nishare.databinding.FragmentShareAggregationBinding

/**
 * Click listener for ShareAggregation mini way button
 */
class ShareAggregationMiniWayClickListener(
    private val binding: FragmentShareAggregationBinding,
    private val fragment: ShareAggregationFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.shareWay = 1
        fragment.showMiniWay(binding)
        fragment.loadData()
    }
}
