/*
 * Builds ShareParams for four share kinds: mini program, single image, image set and web page.
 * Each builder sets only the fields its kind uses and leaves the rest at the ShareParams defaults.
 * The builders come in two overload groups: the first takes sharePattern and shareType, and the
 * second, below the divider, omits them, so both stay 0. For example, createShareImageParams(1,
 * SharePath.SAVE, url) gives pattern 1 and type 4, while createShareImageParams(url) gives 0 and
 * 0.
 */
package com.pellalix.share.bean

/**
 * 创建分享实体:小程序.
 */
fun createShareApplitsParams(
        /***********************公用部分********************/
        //是否是带shareTicket的分享
        shareWithShareTicket:Boolean,
        //    分享链接
        shareWebPageUrl: String,//跳转地址
        //小程序参数
        shareUserName:String,
        sharePath:String,
        /*************************图文****************************/
        //    分享标题
        shareTitle: String,//图文标题
        //    分享内容
        shareContent: String//图文描述
): ShareParams {

    // No pattern or type is set here, so a mini program share keeps both at 0 unless they are set
    // on the result.
    val params = ShareParams()
    params.apply {
        this.shareWithShareTicket = shareWithShareTicket
        this.shareWebPageUrl = shareWebPageUrl
        this.shareUserName = shareUserName
        this.sharePath = sharePath
        this.shareTitle = shareTitle
        this.shareContent = shareContent
    }
    return params
}

/**
 * 创建分享实体:图片类型(图片链接).
 */
fun createShareImageParams(
        //分享类型
        sharePattern:Int,
        shareType:Int,
        //    分享图片地址
        shareImageUrl: String
): ShareParams {
    val params = ShareParams()
    params.apply {
        this.sharePattern = sharePattern
        this.shareType = shareType
       this.shareImageUrl = shareImageUrl
    }
    return params
}

/**
 * 创建分享实体:图集
 */
fun createShareImagesParams(
        //分享类型
        sharePattern:Int,
        shareType:Int,
        shareImageList: List<String>,//分享图集
        shareCopyPasteboard:String//分享时复制的文本内容
): ShareParams
{
    val params = ShareParams()
    params.apply {
        this.sharePattern = sharePattern
        this.shareType = shareType
        // The list reference is stored as passed, so later changes the caller makes to a mutable
        // list also show up in these params.
        this.shareImageList = shareImageList
        this.shareCopyPasteboard = shareCopyPasteboard
    }
    return params
}

/**
 * 创建分享实体:图文类型
 */
fun createShareUrlParams(
        //分享类型
        sharePattern:Int,
        shareType:Int,
        //    分享图标的链接
        shareLogoUrl: String,
        //    分享链接
        shareWebPageUrl: String,
        //    分享标题
        shareTitle: String,
        //    分享内容
        shareContent: String
): ShareParams {
    val params = ShareParams()
    params.apply {
        this.sharePattern = sharePattern
        this.shareType = shareType
        this.shareLogoUrl = shareLogoUrl
        this.shareWebPageUrl = shareWebPageUrl
        this.shareTitle = shareTitle
        this.shareContent = shareContent
    }
    return params
}

//========================================================================================================================================

/**
 * 创建分享实体:图片类型(图片链接).
 */
fun createShareImageParams(
        //    分享图片地址
        shareImageUrl: String
): ShareParams {
    // Without pattern and type arguments both stay 0 unless they are set on the returned object.
    val params = ShareParams().apply {
        this.shareImageUrl = shareImageUrl
    }
    return params
}

/**
 * 创建分享实体:图集
 */
fun createShareImagesParams(
        shareImageList: List<String>,//分享图集
        shareCopyPasteboard:String//分享时复制的文本内容
): ShareParams
{
    val params = ShareParams().apply { this.shareImageList = shareImageList
        this.shareCopyPasteboard = shareCopyPasteboard
    }
    return params
}

/**
 * 创建分享实体:图文类型
 */
fun createShareUrlParams(
        //    分享图标的链接
        shareLogoUrl: String,
        //    分享链接
        shareWebPageUrl: String,
        //    分享标题
        shareTitle: String,
        //    分享内容
        shareContent: String
): ShareParams {
    // Same fields as the four-argument web page builder above, with sharePattern and shareType
    // left at 0.
    val params = ShareParams().apply {
        this.shareLogoUrl = shareLogoUrl
        this.shareWebPageUrl = shareWebPageUrl
        this.shareTitle = shareTitle
        this.shareContent = shareContent
    }
    return params
}
