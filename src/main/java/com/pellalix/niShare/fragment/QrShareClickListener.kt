/*
 * Inside a coroutine launched on the fragment, picks the adapter image at the fragment's current
 * position and opens the poster share dialog with that image URL.
 */
package com.pellalix.niShare.fragment

import android.view.View
import com.pellalix.share.ShareDialog
import com.pellalix.share.bean.ShareParams
import kotlinx.coroutines.launch

class QrShareClickListener(private val fragment: ShareAggregationFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.launch {
            val imageUrlList = fragment.adapter.data

            if (imageUrlList.isNotEmpty()) {
                // A position outside the list falls back to the first image, and an empty URL
                // stops the share.
                val imageUrl = imageUrlList.getOrNull(fragment.getCurrentPosition()) ?: imageUrlList.firstOrNull() ?: ""
                if (imageUrl.isNotEmpty()) {
                    val shareParams = ShareParams().apply {
                        sharePattern = 1
                        shareType = 1
                        shareImageUrl = imageUrl
                    }
                    ShareDialog.showPosterShare(fragment.requireContext(), shareParams)
                }
            }
        }
    }
}
