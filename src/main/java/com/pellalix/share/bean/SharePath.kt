/*
 * Lists the share channels as Int constants 1 to 6. The IntDef checks them only at compile time,
 * because its retention is SOURCE. SharePosterDialog passes WECHAT, WECHAT_ZONE, SAVE and MORE as
 * shareType.
 */
package com.pellalix.share.bean

import androidx.annotation.IntDef

/**
 * 分享面板渠道
 */
@IntDef(SharePath.WECHAT, SharePath.WECHAT_ZONE, SharePath.WECHAT_FAVORITES, SharePath.SAVE, SharePath.COPY, SharePath.MORE)
@Retention(AnnotationRetention.SOURCE)
annotation class SharePath {
  companion object {
    /**
     * 微信
     */
    const val WECHAT = 1

    /**
     * 朋友圈
     */
    const val WECHAT_ZONE = 2

    /**
     * 微信收藏
     */
    const val WECHAT_FAVORITES = 3

    /**
     * 保存
     */
    const val SAVE = 4

    /**
     * 复制
     */
    const val COPY = 5

    /**
     * 更多
     */
    const val MORE = 6
  }
}
