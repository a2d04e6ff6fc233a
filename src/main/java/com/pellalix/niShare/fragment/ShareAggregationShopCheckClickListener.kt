/*
 * Handles taps on the shop checkbox by flipping showShop, redrawing the checkbox from the new
 * value, then reloading so loadData uses the toggled flag.
 */
package com.pellalix.niShare.fragment

import android.view.View
import com.pellalix.nishare.databinding.FragmentShareAggregationBinding

/**
 * Click listener for ShareAggregation shop checkbox
 */
class ShareAggregationShopCheckClickListener(
    private val binding: FragmentShareAggregationBinding,
    private val fragment: ShareAggregationFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showShop = !fragment.showShop
        fragment.updateShopCheckbox(binding)
        fragment.loadData()
    }
}
