/*
 * Carries the title, text, logo and link for a link share; @Keep stops code shrinking from
 * removing or renaming it.
 */
package com.pellalix.share.dialog.model

import androidx.annotation.Keep

@Keep
data class ShareLinkH5Model(
    val shareTitle: String,
    val shareContent: String,
    val shareLogo: String,
    val shareLink: String,
)
