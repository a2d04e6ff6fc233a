/*
 * Handles taps on the QR code checkbox by flipping showQrCode, redrawing the checkbox from the new
 * value, then reloading so loadData uses the toggled flag.
 */
package com.pellalix.niShare.fragment

import android.view.View
import com.pellalix.nishare.databinding.FragmentShareAggregationBinding

/**
 * Click listener for ShareAggregation QR code checkbox
 */
class ShareAggregationQrCheckClickListener(
  private val binding: FragmentShareAggregationBinding,
  private val fragment: ShareAggregationFragment
) :
  View.OnClickListener {
  override fun onClick(v: View) {
    fragment.showQrCode = !fragment.showQrCode
    fragment.updateQrCheckbox(binding)
    fragment.loadData()
  }
}
