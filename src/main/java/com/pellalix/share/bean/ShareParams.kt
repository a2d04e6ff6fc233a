/*
 * Carries every input a share may need in one Serializable object, grouped into common, mini
 * program and image or web page fields. The builders in ShareFactory and SharePosterDialog fill
 * only the fields their share kind uses. Every other field keeps its default of 0, false, an empty
 * string or null. shareAppId is read from AppEnvironment each time an instance is created.
 */
package com.pellalix.share.bean

import android.graphics.Bitmap
import app.core.model.business.env.AppEnvironment
import java.io.Serializable

class ShareParams: Serializable {
    /* ********************************************************************************************
  *
  * 共用参数
  *
  ***********************************************************************************************/
    /**
     * 分享样式
     */
    var sharePattern: Int = 0
    /**
     * 分享类型
     */
    var shareType:Int = 0

    /**
     * Defaults to 0; neither ShareFactory nor SharePosterDialog sets it.
     */
    var shareTargetScene:Int = 0

    /**
     * 是否是带shareTicket的分享
     */
    var shareWithShareTicket = false

    /**
     * 分享图标的链接
     */
    var shareLogoUrl = ""
    /**
     * 分享链接
     */
    var shareWebPageUrl = ""
    /**
     * 分享标题
     */
    var shareTitle = ""
    /**
     * 分享内容
     */
    var shareContent = ""



    /**
     * 如果是复制分享则复制内容
     */
    var shareCopyPasteboard = ""
    /* ********************************************************************************************
*
* 小程序参数
*
***********************************************************************************************/
    /**
     * 小程序的原始ID
     */
    var shareUserName: String = ""
    /**
     * 跳转路径
     */
    var sharePath: String = ""

    /**
     * 高清图片数据
     */
    var shareHdImageData = ""


    /* ********************************************************************************************
   *
   * 图片/图文
   *
   ***********************************************************************************************/
    /**
     * 分享使用的AppId
     */
    var shareAppId: String = AppEnvironment.instance().getWeChatAppId()
    /**
     * 用于分享的图片数据
     */
    var shareImageData: String = ""

    /**
     * 分享图片地址
     */
    var shareImageUrl: String = ""

    /**
     * 分享图片地址集合
     */
    var shareImageList:  List<String>? = null

    /**
     * 分享图片Bitmap
     */
    var shareImageBitmap: Bitmap? = null

    /**
     * Defaults to empty; none of the shown builders sets it.
     */
    var shareVideoUrl: String = ""



}
