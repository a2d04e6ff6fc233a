package com.pellalix.share.view.share

/**
 * The three WeChat entries name their scene; DOWNLOAD and MORE are other actions.
 */
enum class ShareWayType {
    /**
     * 微信好友 WXSceneSession
     */
    WX_SCENE_SESSION,

    /**
     * 微信朋友圈 WXSceneTimeline
     */
    WX_SCENE_TIMELINE,

    /**
     * 微信收藏 WXSceneFavorite
     */
    WX_SCENE_FAVORITE,

    /**
     * 图片下载
     */
    DOWNLOAD,

    /**
     * 更多操作
     */
    MORE
}
