/*
 * Sends content to WeChat through its open SDK or through Android intents: single images, web
 * pages, mini programs and image lists. Each SDK path builds a WXMediaMessage, wraps it in a
 * SendMessageToWX.Req with a millisecond transaction id and a scene, and sends it through an
 * IWXAPI from createApi. When a thumbnail must be fetched first, AsyncImageLoader downloads it and
 * one of the two listener classes finishes building and sending the request. The optional
 * ShareCallback gets true once a request or intent is handed off, and false only when a download
 * yields no path. Failed input checks in shareWebPage, shareMiniProgram and shareImages show a
 * toast and return without calling back.
 */
package app.share2

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.common.AppUtil
import app.media.download.AsyncImageLoader
import app.media.download.BitmapUtil
import app.media.download.ClipboardUtils
import app.media.download.WeChatInstallChecker
import app.share.BitmapLoader
import app.share.WXConfig
import app.share.callback.ShareCallback
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.bean.ShareParams
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File
import java.util.ArrayList

class WeChatShare {

    /**
     * Finishes a mini-program share after its image download. It decodes the first downloaded
     * file, turns it into thumbData through BitmapUtil with 120, and sends the prepared message.
     */
    class ThumbnailSendCallback(
        private val msg: WXMediaMessage,
        private val api: IWXAPI,
        private val shareCallback: ShareCallback?
    ) : AsyncImageLoader.DownloadListener2 {

        override fun onDownloaded(pathList: List<String>?) {
            // A null or empty list means the download produced nothing, so false is reported and
            // nothing is sent.
            if (pathList == null || pathList.isEmpty()) {
                shareCallback?.onResult(false)
                return
            }

            val bitmap = BitmapFactory.decodeFile(pathList[0])
            msg.thumbData = BitmapUtil.toThumbData(bitmap, 120)
            val req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            req.scene = 0
            api.sendReq(req)
            shareCallback?.onResult(true)
        }
    }

    /**
     * Finishes a web-page share after the logo download. It loads the file through BitmapLoader,
     * scales it to 150x150 for the thumbnail, and sends using the scene from the params.
     */
    class WebpageSendCallback(
        private val context: Context,
        private val shareInfo: ShareParams,
        private val api: IWXAPI,
        private val shareCallback: ShareCallback?
    ) : AsyncImageLoader.DownloadListener2 {

        override fun onDownloaded(pathList: List<String>?) {
            if (pathList == null || pathList.isEmpty()) {
                // Reports failure when the logo could not be downloaded.
                shareCallback?.onResult(false)
                return
            }

            val bitmapLoader = BitmapLoader(context)
            val bitmap = bitmapLoader.load(pathList[0])

            val webPageObject = WXWebpageObject()
            webPageObject.webpageUrl = shareInfo.shareWebPageUrl
            val msg = WXMediaMessage(webPageObject).apply {
                title = shareInfo.shareTitle
                description = shareInfo.shareContent
                thumbData = BitmapUtil.toByteArray(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true)
            }

            val req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            req.scene = shareInfo.shareTargetScene

            api.sendReq(req)

            shareCallback?.onResult(true)
        }
    }

    /**
     * Sends straight away with no validation, using shareImageUrl as a local image path. It
     * reports true as soon as sendReq is called, without checking sendReq's return value.
     */
    fun shareImage(context: Context, shareInfo: ShareParams, shareCallback: ShareCallback?) {
        val api = createApi(WXConfig.getWxAppId())
        val imageObject = WXImageObject().apply {
            imagePath = shareInfo.shareImageUrl
        }

        val msg = WXMediaMessage()
        msg.mediaObject = imageObject

        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = shareInfo.shareTargetScene

        api.sendReq(req)

        shareCallback?.onResult(true)
    }

    fun shareWebPage(context: Context, shareInfo: ShareParams, shareCallback: ShareCallback?) {
        validateShareParams(context, shareInfo)

        // The page URL and the logo URL are both required, because the message thumbnail is built
        // from the downloaded logo.
        if (ClipboardUtils.isEmpty(shareInfo.shareWebPageUrl)) {
            ToastUtil.show("分享链接不能为空")
            return
        }

        if (ClipboardUtils.isEmpty(shareInfo.shareLogoUrl)) {
            ToastUtil.show("无法获取到正确的logo资源")
            return
        }

        val api = createApi(WXConfig.getWxAppId())

        val downloadList = ArrayList<String>()
        downloadList.add(shareInfo.shareLogoUrl)

        // The download runs asynchronously and WebpageSendCallback completes the share, so this
        // method returns before anything is sent.
        val asyncImageLoader = AsyncImageLoader(context)
        asyncImageLoader.execute(downloadList)
        asyncImageLoader.setDownloadListener(WebpageSendCallback(context, shareInfo, api, shareCallback))
    }

    fun shareMiniProgram(context: Context, shareInfo: ShareParams, shareCallback: ShareCallback?) {
        validateShareParams(context, shareInfo)

        // Either thumbnail source is enough: a bitmap in the params is used directly, otherwise
        // shareHdImageData is downloaded as a URL.
        if (ClipboardUtils.isEmpty(shareInfo.shareHdImageData) && shareInfo.shareImageBitmap == null) {
            ToastUtil.show("无法获取到正确的图片资源")
            return
        }

        if (ClipboardUtils.isEmpty(shareInfo.sharePath)) {
            ToastUtil.show("无法获取到正确的分享路径")
            return
        }

        if (ClipboardUtils.isEmpty(shareInfo.shareUserName)) {
            ToastUtil.show("无法获取到正确的小程序用户名")
            return
        }

        val api = createApi(WXConfig.getWxAppId())

        // 初始化一个WXMiniProgramObject
        val miniProgramObj = WXMiniProgramObject()

        miniProgramObj.webpageUrl = shareInfo.shareWebPageUrl
        // 构建类型在编译时确定
        if ("release" == "release") {
            // 正式版
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        } else {
            // 体验版
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
        }
        miniProgramObj.userName = shareInfo.shareUserName
        miniProgramObj.path = shareInfo.sharePath

        val msg = WXMediaMessage(miniProgramObj)

        msg.title = shareInfo.shareTitle
        msg.description = shareInfo.shareContent

        // With a bitmap already in hand, the request goes to the chat session scene right away.
        // Otherwise sending waits for ThumbnailSendCallback after the download.
        if (shareInfo.shareImageBitmap != null) {
            msg.thumbData = BitmapUtil.toThumbData(shareInfo.shareImageBitmap, 120)

            val req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession

            api.sendReq(req)

            shareCallback?.onResult(true)
        } else {
            val downloadList = ArrayList<String>()
            downloadList.add(shareInfo.shareHdImageData)
            val asyncImageLoader = AsyncImageLoader(context)
            asyncImageLoader.execute(downloadList)
            asyncImageLoader.setDownloadListener(ThumbnailSendCallback(msg, api, shareCallback))
        }
    }

    @Suppress("DEPRECATION")
    fun shareImages(context: Context, shareInfo: ShareParams, fileCount: Int, isSystemOption: Boolean, shareCallback: ShareCallback?) {
        // fileCount = 1 多图；其他为单张图片
        // isSystemOption 是否显示弹框选项，如果为false，则直接弹到微信的图片界面

        val imageUriList = ArrayList<Uri>()
        if (fileCount == 1) {   // 1 选择多图
            // Paths that do not exist on disk are dropped silently. A null list leaves nothing to
            // share, which the size check below catches.
            shareInfo.shareImageList?.let { it ->
                it
                    .map { File(it) }
                    .filter { it.exists() }
                    .map { Uri.fromFile(it) }
                    .forEach { imageUriList.add(it) }
            }
        } else {        // 单张图片
            val file = File(shareInfo.shareImageUrl)
            if (file.exists()) {
                imageUriList.add(Uri.fromFile(file))
            }
        }

        // No existing file means a toast and an early return, without calling the callback.
        if (imageUriList.size == 0) {
            ToastUtil.show("图片不存在")
            return
        }

        // 要复制的文字
        ClipboardUtils.copyToClipboard(shareInfo.shareCopyPasteboard)

        // 系统分享方式
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            // ACTION_SEND_MULTIPLE is used even for one image. The clipboard text is also sent as
            // the subject and under the "Kdescription" key.
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriList)
            putExtra("Kdescription", shareInfo.shareCopyPasteboard)
            putExtra(Intent.EXTRA_SUBJECT, shareInfo.shareCopyPasteboard)
            type = "image/*"
        }

        // Both branches start an activity for result with request code 2000, so context must be an
        // Activity or the cast throws. Callbacks report true once the activity is started, not
        // when sharing completes.
        if (isSystemOption) {
            val chooserIntent = Intent.createChooser(intent, "分享到")
            (context as Activity).startActivityForResult(chooserIntent, 2000)
            shareCallback?.onResult(true)
        } else {
            // 直接打开微信对应场景的分享界面
            val component: String = when (shareInfo.shareTargetScene) {
                // The target scene selects the WeChat screen to open, and any unknown scene falls
                // back to the chat screen used for sessions.
                SendMessageToWX.Req.WXSceneSession -> "com.tencent.mm.ui.tools.ShareImgUI"
                SendMessageToWX.Req.WXSceneTimeline -> "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                SendMessageToWX.Req.WXSceneFavorite -> "com.tencent.mm.ui.tools.AddFavoriteUI"
                else -> "com.tencent.mm.ui.tools.ShareImgUI"
            }
            val comp = ComponentName("com.tencent.mm", component)

            // An explicit component skips the chooser. If that app or activity is missing,
            // startActivityForResult throws ActivityNotFoundException.
            intent.component = comp
            (context as Activity).startActivityForResult(intent, 2000)
            shareCallback?.onResult(true)
        }
    }

    /**
     * Builds the API on the application context rather than the caller's, with signature checking
     * on, and registers the app id before returning. Every SDK send path here therefore uses a
     * registered instance.
     */
    fun createApi(appId: String): IWXAPI {
        return WXAPIFactory.createWXAPI(AppUtil.application(), appId, true).apply {
            registerApp(appId)
        }
    }

    fun validateShareParams(context: Context, shareInfo: ShareParams) {
        // Shows a toast when WeChat is not installed. The AppId check below is reached only when
        // the app is installed.
        if (!WeChatInstallChecker.isInstalled(context)) {
            ToastUtil.show("您未安装微信,请先安装微信")
            return
        }

        if (shareInfo.shareAppId.isNullOrEmpty()) {
            ToastUtil.show("无法获取到正确的AppId")
            return
        }
    }

    companion object {

        /**
         * Both factory methods create a new WeChatShare on every call, so no instance is shared.
         */
        fun getInstance() = createInstance()

        fun createInstance(): WeChatShare {
            val weChatShare = WeChatShare()
            return weChatShare
        }
    }
}
