/*
 * Inside a coroutine launched on the fragment, fetches the H5 share link and, if its first short
 * URL exists, shares it as a web page through ShareService.
 */
package com.pellalix.niShare.fragment

import android.view.View
import com.pellalix.share.bean.ShareParams
import app.share2.ShareService
import kotlinx.coroutines.launch

class H5ShareClickListener(private val fragment: ShareAggregationFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.launch {
            // Only the first short URL is used; a missing link, item or list leaves the string
            // empty, so the click does nothing.
            val h5ShortUrl = fragment.getH5ShareLink()?.item?.h5ShortUrl?.firstOrNull() ?: ""
            if (h5ShortUrl.isNotEmpty()) {
                val shareParams = ShareParams().apply {
                    sharePattern = 2
                    shareType = 5
                    shareWebPageUrl = h5ShortUrl
                }
                ShareService().share(fragment.requireContext(), shareParams)
            }
        }
    }

}
