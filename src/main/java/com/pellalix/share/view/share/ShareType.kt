/*
 * Chooses between an aggregate share and sharing an image.
 */
package com.pellalix.share.view.share

enum class ShareType {
    /**
     * 聚合分享
     */
    AGGREGATE,

    /**
     * 分享图片
     */
    POSTER
}
