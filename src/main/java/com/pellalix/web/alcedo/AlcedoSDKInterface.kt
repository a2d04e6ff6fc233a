/*
 * Connects a web page to native features. The page calls postMessage with a JSON request, which is
 * parsed into an AlcedoRequest and sent by its method name to one of eight handlers registered in
 * init. The handlers run on the main thread inside this object's coroutine scope. They answer the
 * page through AgentWeb's JS entry with JsCallBuilder.build(request, response), so setAgentWeb has
 * to be called before any reply. Image picking and WeChat pay finish later: picking parks the
 * request in currentRequest until the host calls respond, and pay waits for a finish event that
 * carries the request's callbackId.
 */
package com.pellalix.web.alcedo

import android.webkit.JavascriptInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.event.WeChatEvent
import app.event.router.UrlRouter
import app.ext.startAlbm
import app.ext.startCamera
import app.ext.startFragment
import app.common.util.requestExternalPermission
import app.common.util.subscribeEvent
import app.core.model.business.env.AppEnvironment
import app.session.UserSessionManager
import app.api.FileDownloader
import app.pay.wechat.WeChatPayManager
import app.share.callback.ShareCallback
import app.media.download.BitmapUtil
import app.media.MediaFiles
import app.share2.ShareService
import app.core.web.js.JsCallBuilder
import com.alibaba.fastjson.JSON
import com.just.agentweb.AgentWeb
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.ShareAggregateDialog
import com.pellalix.share.ShareDialog
import com.pellalix.share.SharePosterDialog
import com.pellalix.share.bean.ShareParams
import com.pellalix.share.view.share.ShareType
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.JsShareResponse
import com.pellalix.viewmodel.business.model.UserLoginModelForJS
import com.pellalix.web.BaseWebFragment
import com.pellalix.web.alcedo.model.AlcedoRequest
import com.pellalix.web.alcedo.model.AlcedoResponse
import com.pellalix.web.alcedo.model.AlcedoStatus
import com.tencent.bugly.crashreport.CrashReport
import java.lang.ref.WeakReference
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Being a CoroutineScope lets postMessage and handleDownloadImage call launch against
 * coroutineContext. Being a LifecycleObserver lets the annotated methods below react to the
 * observed lifecycle, which includes cancelling the scope's Job on destroy.
 */
class AlcedoSDKInterface(fragment: BaseWebFragment) : CoroutineScope, LifecycleObserver {

    /**
     * Only setAgentWeb assigns this. postMessage's error path checks isInitialized before reading
     * it, but the handlers read it directly, so it must be set before the page sends requests that
     * get replies.
     */
    private lateinit var mAgentWebWeak: WeakReference<AgentWeb?>//agentWeb
    private var fragmentWeak: WeakReference<BaseWebFragment>//webFragment

    /**
     * Keys must match the request's method field exactly; any other method name gets a toast
     * instead of a handler.
     */
    private val handlers = hashMapOf<String, (AlcedoRequest) -> Unit>()

    /**
     * Holds the pending image-pick request between handleUploadImage and respond. A second upload
     * request made before respond replaces it, so only the latest request receives the picked
     * image.
     */
    var currentRequest: AlcedoRequest? = null

    init {
        fragmentWeak = WeakReference(fragment)
        handlers["log"] = { request -> handleLog(request) }
        handlers["getEnv"] = { request -> handleGetEnv(request) }
        handlers["getUserInfo"] = { request -> handleGetUserInfo(request) }
        handlers["uploadBase64Image"] = { request -> handleUploadImage(request) }
        handlers["push"] = { request -> handlePush(request) }
        handlers["shareFromNativeComponent"] = { request -> handleShare(request) }
        handlers["downloadImage"] = { request -> handleDownloadImage(request) }
        handlers["pay"] = { request -> handlePay(request) }
    }

    /**
     * Runs for every lifecycle event alongside the specific handlers below, so each event is
     * logged twice.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onAny() {
        logMessage("WebViewFragment onAny")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        logMessage("WebViewFragment onCreate")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        logMessage("WebViewFragment onDestroy")
        // Cancelling the shared Job stops running coroutines such as image downloads, and any
        // later launch in this scope starts already cancelled.
        coroutineContext[Job]?.cancel()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        logMessage("WebViewFragment onPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        logMessage("WebViewFragment onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        logMessage("WebViewFragment onStart")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        logMessage("WebViewFragment onStop")
    }

    /**
     * log message
     */
    private fun logMessage(msg: String) {
        LogUtil.logMessage("Alcedo JS交互=========================${msg}=========================")
    }

    /**
     * The Job makes the whole scope cancellable and Dispatchers.Main keeps launched work on the UI
     * thread. CoroutineErrorHandler is registered under the CoroutineExceptionHandler key, so it
     * is the handler used for uncaught exceptions from coroutines launched here.
     */
    override val coroutineContext: CoroutineContext =
        Job() + Dispatchers.Main + CoroutineErrorHandler(CoroutineExceptionHandler)

    @JavascriptInterface
    fun postMessage(messageInfo: String?) {
        logMessage("开始获取信息")
        // Null or empty input has no callbackId to answer, so it is only logged and the page gets
        // no reply.
        if (messageInfo.isNullOrEmpty()) {
            logMessage("message is null")
            return
        }

        // Declared outside the coroutine so the catch block can still reply when parsing succeeded
        // but a handler threw. If parsing itself fails it stays null and nothing is sent back.
        var parsed: AlcedoRequest? = null
        // Handlers build dialogs and pages, so they run on the main thread, not the JavaBridge's.
        launch(Dispatchers.Main.immediate) { try {
            logMessage(messageInfo)
            val data = JSON.parseObject(messageInfo, AlcedoRequest::class.java).also { parsed = it }
            // A missing method becomes "", which is never registered, so it falls through to the
            // toast.
            val method = data.method ?: ""
            if (handlers.containsKey(method)) {
                handlers[method]?.invoke(data)
            } else {
                ToastUtil.show("当前版本不支持此功能")
            }
            logMessage("结束获取信息")
        } catch (e: Exception) {
            logMessage("解析异常 $e")
            val failed = parsed
            // Replies are sent only when both a parsed request and an initialized AgentWeb
            // reference exist.
            if (failed != null && ::mAgentWebWeak.isInitialized) {
                mAgentWebWeak.get()?.jsAccessEntrace?.callJs(JsCallBuilder.build(failed, AlcedoResponse(AlcedoStatus.Faild.name, "解析异常")))
            }
        } }
    }

    /**
     * 获取登录信息
     */
    private fun handleGetUserInfo(request: AlcedoRequest) {
        val userLogin = UserSessionManager.userLoginModel
        val userToken = UserSessionManager.getToken()
        // With no login model the page gets Faild. Otherwise it gets Success with the
        // UserLoginModelForJS serialized as data, and a missing account nickname or token becomes
        // "".
        val jsUserLogin = if (userLogin == null) {
            AlcedoResponse(AlcedoStatus.Faild.name, "用户未登录")
        } else {
            val accountInfo = UserSessionManager.getAccountInfo()
            val nickname = accountInfo?.nickname ?: ""
            val token = userToken?.token ?: ""
            val u = UserLoginModelForJS(
                userLogin.inviteCode,
                userLogin.memberInviteCode,
                userLogin.role_name,
                userLogin.sessionid,
                userLogin.uuid,
                nickname, token
            )
            AlcedoResponse(AlcedoStatus.Success.name, AlcedoStatus.Success.name, JSON.toJSONString(u))
        }

        mAgentWebWeak.get()?.jsAccessEntrace?.callJs(JsCallBuilder.build(request, jsUserLogin))
    }


    private fun handleLog(request: AlcedoRequest) {
        // An absent msg parameter logs the literal text "null".
        val log = request.params?.get("msg") ?: "null"
        logMessage(log)
    }

    /**
     * 支付
     */
    private fun handlePay(request: AlcedoRequest) {
        // paymentModel arrives as a JSON string, and a missing one defaults to "{}", which has no
        // wechat key and so shows the unsupported-channel toast. Malformed JSON throws here, and
        // postMessage's catch answers Faild.
        val paymentModel = request.params?.get("paymentModel") ?: "{}"
        val paymentJson = JSONObject(paymentModel)
        if (paymentJson.has("wechat")) {
            // The wechat entry is read as a string and parsed again. A WeChat payload is accepted
            // only when it contains appId.
            val wechatModel = paymentJson.getString("wechat")
            val wechatJson = JSONObject(wechatModel)
            if (wechatJson.has("appId")) {
                payWithWeChat(request, wechatJson)
            } else {
                ToastUtil.show("暂不支持此支付渠道")
            }
        } else {
            ToastUtil.show("暂不支持此支付渠道")
        }
    }

    /**
     *  站内外、模块扩展跳转
     */
    private fun handlePush(request: AlcedoRequest) {
        val routeUrl = request.params?.get("url") ?: ""
        if (routeUrl.isNotEmpty()) {
            if (routeUrl.startsWith("www.")) {
                val url = "https://$routeUrl"
                fragmentWeak.get()?.let { it.startFragment("/dynamic/h5", UrlRouter.toBundle(url)) }
            } else if (routeUrl.startsWith("http")) {
                fragmentWeak.get()?.let { it.startFragment("/dynamic/h5", UrlRouter.toBundle(routeUrl)) }
            } else if (UrlRouter.isInternalUrl(routeUrl)) {
                val route = UrlRouter.replaceSchema(routeUrl)
                fragmentWeak.get()?.let { it.startFragment(route) }
            } else {
                ToastUtil.show("跳转失败")
            }
        } else {
            ToastUtil.show("跳转失败")
        }
    }

    /**
     * 选择图片
     */
    private fun handleUploadImage(request: AlcedoRequest) {
        // Stored before validation, so the later respond call from the picker can reply to this
        // request.
        currentRequest = request
        //选择模式
        val type = request.params?.get("type")?.toIntOrNull()
        //图片来源 1.拍照, 2.从相册选择 3.相机+相册
        val source = request.params?.get("source")?.toIntOrNull()

        if (type == null || source == null) {
            val status = AlcedoStatus.Faild
            val jsResp = AlcedoResponse(status.name, "不支持，请更新应用")
            mAgentWebWeak.get()?.jsAccessEntrace?.callJs(JsCallBuilder.build(request, jsResp))
            return
        }

        // The pick mode is handed to the fragment before the picker opens. A source outside 1..3
        // opens nothing and sends no reply.
        fragmentWeak.get()?.setPickMode(type)

        when (source) {
            //拍照
            1 -> {
                fragmentWeak.get()?.let { it.startCamera(1010) }
            }
            //相册
            2 -> {
                fragmentWeak.get()?.let { it.startAlbm(1011) }
            }

            //相机+相册
            3 -> {
                fragmentWeak.get()?.showImageChooser()
            }
        }
    }

    /**
     * 设置AgentWeb
     */
    fun setAgentWeb(agentWeb: AgentWeb?) {
        // A null AgentWeb is wrapped too, and replies then are dropped without error.
        this.mAgentWebWeak = WeakReference(agentWeb)
    }

    /**
     * 获取环境信息
     */
    private fun handleGetEnv(request: AlcedoRequest) {
        val status = AlcedoStatus.Success
        // The environment string from JsCallBuilder.buildEnv becomes the response data under a
        // Success status.
        val jsResp = AlcedoResponse(status.name, status.name, JsCallBuilder.buildEnv())
        mAgentWebWeak.get()?.jsAccessEntrace?.callJs(JsCallBuilder.build(request, jsResp))
    }

    /**
     * 图片下载保存到相册
     */
    private fun handleDownloadImage(request: AlcedoRequest) {
        // The source may be a data:image URI or an http(s) URL. Storage permission is requested
        // first, and a denial answers Cancel.
        val source = request.params?.get("source") ?: ""
        if (source.isEmpty()) {
            ToastUtil.show("图片资源错误")
        } else {
            fragmentWeak.get()?.requestExternalPermission({
                // Base64 data is decoded and saved synchronously. A null bitmap or failed save
                // yields an empty path, which answers Faild.
                if (source.startsWith("data:image")) {
                    val bitmap = BitmapUtil.decodeBitmap(source)
                    val path = bitmap?.let { MediaFiles.saveBitmap(it) } ?: ""
                    if (path.isEmpty()) {
                        mAgentWebWeak.get()?.jsAccessEntrace?.callJs(JsCallBuilder.build(request, AlcedoResponse(AlcedoStatus.Faild.name, "下载失败")))
                    } else {
                        // The saved path is passed to MediaFiles.scanFiles before Success is
                        // reported.
                        fragmentWeak.get()?.let { MediaFiles.scanFiles(it.requireContext(), listOf(path)) }
                        mAgentWebWeak.get()?.jsAccessEntrace?.callJs(JsCallBuilder.build(request, AlcedoResponse(AlcedoStatus.Success.name, "下载成功")))
                    }
                } else if (source.startsWith("http")) {
                    // The download runs in this object's scope on Main and is cancelled by
                    // onDestroy. A false result from FileDownloader answers Faild.
                    launch {
                        val path = MediaFiles.buildCachePath(source)
                        val hasPicture = FileDownloader.download(source, path)
                        if (hasPicture) {
                            fragmentWeak.get()?.let { MediaFiles.scanFiles(it.requireContext(), listOf(path)) }
                            mAgentWebWeak.get()?.jsAccessEntrace?.callJs(JsCallBuilder.build(request, AlcedoResponse(AlcedoStatus.Success.name, "下载成功")))
                        } else {
                            mAgentWebWeak.get()?.jsAccessEntrace?.callJs(JsCallBuilder.build(request, AlcedoResponse(AlcedoStatus.Faild.name, "下载失败")))
                        }
                    }
                } else {
                    // Sources that are neither data URIs nor http URLs are rejected with a Faild
                    // reply.
                    mAgentWebWeak.get()?.jsAccessEntrace?.callJs(JsCallBuilder.build(request, AlcedoResponse(AlcedoStatus.Faild.name, "暂不支持此资源格式")))
                }
            }, {
                mAgentWebWeak.get()?.jsAccessEntrace?.callJs(JsCallBuilder.build(request, AlcedoResponse(AlcedoStatus.Cancel.name, "未获取相册权限")))
            })
        }
    }

    /**
     * 微信支付
     */
    private fun payWithWeChat(request: AlcedoRequest, wechatJson: JSONObject) {
        // optString returns "" for absent keys. The page's nonce and time fields are renamed to
        // noncestr and timestamp when payModelJson is built below.
        val appId = wechatJson.optString("appId") ?: ""
        val partnerId = wechatJson.optString("partnerId") ?: ""
        val prepayId = wechatJson.optString("prepayId") ?: ""
        val nonceStr = wechatJson.optString("nonce") ?: ""
        val timeStamp = wechatJson.optString("time") ?: ""
        val packageValue = wechatJson.optString("package") ?: ""
        val sign = wechatJson.optString("sign") ?: ""
        val signType = wechatJson.optString("signType") ?: ""
        fragmentWeak.get()?.let { fragment ->
            fragment.subscribeEvent("EVENT_WECHAT_PAY_FINISH", WeChatEvent::class.java) { event ->
                if (event.sourceCode != (request.callbackId ?: "")) return@subscribeEvent
                // Code 0 maps to Success and -2 to Cancel. Every other value, including a
                // non-numeric code turned into -1, maps to Failed.
                val code = event.code.toIntOrNull() ?: -1
                val jsResultJson = JSONObject()
                if (code == 0) {
                    jsResultJson.put("status", "Success")
                    jsResultJson.put("msg", "支付成功")
                    jsResultJson.put("wechatResult", wechatJson.toString())
                } else if (code == -2) {
                    jsResultJson.put("status", "Cancel")
                    jsResultJson.put("msg", "支付取消")
                    jsResultJson.put("wechatResult", wechatJson.toString())
                } else {
                    jsResultJson.put("status", "Failed")
                    jsResultJson.put("msg", "支付失败")
                    jsResultJson.put("wechatResult", wechatJson.toString())
                }
                // The outer status is Success for every outcome; the payment result travels in the
                // data JSON's status field along with the original wechat payload.
                mAgentWebWeak.get()?.jsAccessEntrace?.callJs(JsCallBuilder.build(request, AlcedoResponse(AlcedoStatus.Success.name, AlcedoStatus.Success.name, jsResultJson.toString())))
            }


            val payModelJson = JSONObject()
            payModelJson.put("appid", appId)
            payModelJson.put("partnerid", partnerId)
            payModelJson.put("prepayid", prepayId)
            payModelJson.put("noncestr", nonceStr)
            payModelJson.put("timestamp", timeStamp)
            payModelJson.put("package", packageValue)
            payModelJson.put("sign", sign)
            // The callbackId passed here is what the finish event must echo back to pass the check
            // above.
            WeChatPayManager.pay(fragment.requireContext(), "2", payModelJson.toString(), request.callbackId ?: "")
        }
    }

    /**
     * 分享返回值
     * shareState 1.成功 2.取消 3.保存成功
     */
    private fun sendShareResult(request: AlcedoRequest, shareState: Int) {
        // Only states 1 to 3 produce a JsShareResponse. Any other value is answered as a Faild
        // share, and this file itself only ever passes 1.
        val jsResult = when (shareState) {
            1 -> JsShareResponse(1, "分享完成")
            2 -> JsShareResponse(2, "取消分享")
            3 -> JsShareResponse(3, "保存成功")
            else -> null
        }

        val jsResp = if (jsResult == null) {
            AlcedoResponse(AlcedoStatus.Faild.name, "分享失败")
        } else {
            AlcedoResponse(AlcedoStatus.Success.name, AlcedoStatus.Success.name, JSON.toJSONString(jsResult))
        }
        mAgentWebWeak.get()?.jsAccessEntrace?.callJs(JsCallBuilder.build(request, jsResp))
    }

    /**
     * 原生分享
     * content 内容
     * dataType 内容分享 1图片地址，2 base64编码
     * h5Url 网页URL
     * h5Logo 网页图片
     * miniPath 小程序path
     * miniCover 小程序图片
     */
    private fun handleShare(request: AlcedoRequest) {
        // For link shares, having both h5Url and miniPath opens the aggregate dialog, only h5Url
        // opens the H5 share, and only miniPath shares through ShareService. Having neither sends
        // no reply.
        val type = request.params?.get("type") ?: ""//1:链接分享，其他:内容分享
        when (type) {
            "1" -> {
                val title = request.params?.get("title") ?: ""
                val content = request.params?.get("content") ?: ""
                val h5Url = request.params?.get("h5Url") ?: ""
                val miniPath = request.params?.get("miniPath") ?: ""
                val h5Logo = request.params?.get("h5Logo") ?: ""
                val miniCover = request.params?.get("miniCover") ?: ""
                if (h5Url.isNotEmpty() && miniPath.isNotEmpty()) {
                    fragmentWeak.get()?.requireContext()?.let {
                        val dialog = ShareAggregateDialog(it, ShareType.AGGREGATE)
                        dialog.setUrls(h5Url, miniPath)
                        dialog.setPosterParams("", "", miniCover)
                        dialog.setShareParams(title, content, h5Logo)
                        dialog.show()
                        // State 1 is sent as soon as the dialog is shown, not when the user
                        // completes the share.
                        sendShareResult(request, 1)
                    }
                } else if (h5Url.isNotEmpty()) {
                    val model = ShareParams()
                    model.apply {
                        sharePattern = 2
                        shareType = 1
                        shareTitle = title
                        shareContent = content
                        shareLogoUrl = h5Logo
                        shareWebPageUrl = h5Url
                    }
                    fragmentWeak.get()?.requireContext()?.let {
                        ShareDialog.showH5Share(it, model)
                        sendShareResult(request, 1)
                    }
                } else if (miniPath.isNotEmpty()) {
                    val model = ShareParams()
                    model.apply {
                        sharePattern = 3
                        shareType = 1
                        shareWithShareTicket = true
                        shareWebPageUrl = miniPath//跳转到哪个小程序页面
                        shareHdImageData = miniCover
                        shareUserName = AppEnvironment.instance().getUserName()
                        sharePath = miniPath
                        // For the miniPath share, content rather than title becomes the share
                        // title, and miniPath fills both the page URL and the path.
                        shareTitle = content
                    }
                    fragmentWeak.get()?.requireContext()?.let {
                        val shareService = ShareService()
                        shareService.shareWithCallback(it, model, LinkShareListener())
                        sendShareResult(request, 1)
                    }
                }
            }
            else -> {
                val dataType = request.params?.get("dataType") ?: ""//1:图片地址,2:base64
                // A dataType other than "1" or "2" returns with no reply to the page.
                if (dataType != "1" && dataType != "2") return
                val h5PicData = request.params?.get("h5PicData") ?: ""
                val miniPicData = request.params?.get("miniPicData") ?: ""
                //都有
                if (h5PicData.isNotEmpty() && miniPicData.isNotEmpty()) {
                    fragmentWeak.get()?.requireContext()?.let {
                        val dialog = SharePosterDialog(it)
                        dialog.setPosterData(dataType, h5PicData, miniPicData)
                        dialog.show()
                        sendShareResult(request, 1)
                    }
                }
                //二选一
                else if (h5PicData.isNotEmpty() || miniPicData.isNotEmpty()) {
                    val model = ShareParams()
                    model.apply {
                        sharePattern = 1
                        shareType = 1
                        // The non-empty image is chosen, preferring h5PicData. dataType "1" treats
                        // it as a URL and "2" decodes it as base64 into a bitmap.
                        val picData = if (h5PicData.isEmpty()) miniPicData else h5PicData
                        if (dataType == "1") {
                            shareImageUrl = picData//地址
                        } else {
                            shareImageBitmap = BitmapUtil.decodeBitmap(picData)//base64
                        }
                    }
                    fragmentWeak.get()?.requireContext()?.let {
                        ShareDialog.showPosterShare(it, model, ImageShareListener())
                        sendShareResult(request, 1)
                    }
                }
            }
        }
    }

    /**
     * 图片拾取回调逻辑
     */
    fun respond(status: AlcedoStatus, result: Any?, msg: String = "") {
        if (currentRequest != null) {
            val message = if (msg.isEmpty()) status.name else msg
            val resp = if (status == AlcedoStatus.Success) {
                AlcedoResponse(status.name, message, JSON.toJSONString(result))
            } else {
                AlcedoResponse(status.name, message, "{}")
            }
            mAgentWebWeak.get()?.jsAccessEntrace?.let { jsAccess ->
                jsAccess.callJs(JsCallBuilder.build(currentRequest!!, resp).also {
                    LogUtil.logMessage("responseUploadImage: $it")
                })
            }
        }
        currentRequest = null
    }

    /**
     * 协程捕获
     */
    private class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        /**
         * Uncaught coroutine exceptions are logged and reported to Bugly instead of reaching the
         * default handler.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogUtil.logThrowable(exception)
            CrashReport.postCatchedException(exception)
        }
    }

    /**
     * 链接分享结果
     */
    private class LinkShareListener : ShareCallback {
        /**
         * The outcome is ignored; the page was already sent state 1 when the share started.
         */
        override fun onResult(shareSuccess: Boolean) {
        }
    }

    /**
     * 影像分享结果
     */
    private class ImageShareListener : ShareCallback {
        /**
         * The outcome is ignored here too, since handleShare reports state 1 right after showing
         * the poster share.
         */
        override fun onResult(shareSuccess: Boolean) {
        }
    }
}
