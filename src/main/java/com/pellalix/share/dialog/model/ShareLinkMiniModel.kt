/*
 * Carries the title, path and user name, with an optional image as a Bitmap or a URL; the URL
 * defaults to an empty string, not null.
 */
package com.pellalix.share.dialog.model

import android.graphics.Bitmap
import androidx.annotation.Keep

@Keep
data class ShareLinkMiniModel(
    val shareTitle: String,
    val sharePath: String,
    val shareUserName: String,
    val shareBitmap: Bitmap? = null,
    val shareImageUrl: String? = ""
)
