/*
 * Shares the currently shown poster image through ShareDialog when clicked, reading the image list
 * from the fragment's adapter inside a coroutine launched on the fragment.
 */
package com.pellalix.niShare.fragment

import android.view.View
import com.pellalix.share.ShareDialog
import com.pellalix.share.bean.ShareParams
import kotlinx.coroutines.launch

/**
 * Click listener for ShareAggregation share image button
 */
class ShareImageClickListener(
    private val fragment: ShareAggregationFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.launch {
            val imageList = fragment.adapter.data
            if (imageList.isNotEmpty()) {
                // Falls back to the first image when the current position is out of range; for
                // example, position 4 with three images picks index 0.
                val currentImage =
                    imageList.getOrNull(fragment.getCurrentPosition()) ?: imageList.firstOrNull() ?: ""
                // An empty image URL opens no dialog.
                if (currentImage.isNotEmpty()) {
                    ShareDialog.showPosterShare(
                        fragment.requireContext(),
                        ShareParams().apply {
                            sharePattern = 1
                            shareType = 1
                            shareImageUrl = currentImage
                        }
                    )
                }
            }
        }
    }
}
