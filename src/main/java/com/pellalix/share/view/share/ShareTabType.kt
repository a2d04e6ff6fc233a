package com.pellalix.share.view.share

/**
 * 分享类型，①H5 / ②小程序
 */
enum class ShareTabType {
    /** H5分享 */
    H5,

    /** 小程序分享 */
    MINI,
}
