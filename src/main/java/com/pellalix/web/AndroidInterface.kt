/*
 * Bridges a web page's JavaScript messages to native fragment actions: postMessage parses each
 * JSON message into a JSBean, and handlerJsBean dispatches on its method and class to image
 * preview, going back, barcode scanning, or the broadcast subscribe and send handlers.
 * Subscriptions attach app events to the fragment once per event name, tracked in observableSet,
 * and answer the page by calling its JS callback with a JSCallbackBean serialized to JSON. For
 * payment, a send request stores orderId and amount in mOrderId and mAmount, shows a pay dialog
 * and starts a WeChat payment; the pay-finish event later reports those stored values back. UI
 * work runs in this object's own coroutine scope on the main dispatcher, which onDestroy cancels.
 */
package com.pellalix.web

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.webkit.JavascriptInterface
import com.alibaba.fastjson.JSON
import com.just.agentweb.AgentWeb
import com.pellalix.pay.PaySelectedDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.ShareDialog
import com.pellalix.share.bean.ShareParams
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.bean.JSBean
import com.pellalix.viewmodel.business.bean.JSCallbackBean
import com.pellalix.viewmodel.business.log.LogUtil
import com.teldavio.nideextension.mojito.startMojito
import app.event.WeChatEvent
import app.common.util.postEvent
import app.common.util.requestCameraPermission
import app.common.util.subscribeEvent
import app.ext.startFragment
import app.media.MediaFiles
import app.api.FileDownloader
import app.api.PayApi
import app.pay.wechat.WeChatPayManager
import app.banner.media.preview.BannerMediaCallback
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The fragment is held through a WeakReference so this bridge does not keep it reachable; every
 * use goes through mFragmentRef.get() and skips the work when it returns null.
 */
class AndroidInterface(agent: AgentWeb?, activity: BaseWebFragment) : CoroutineScope {
    companion object {
        const val CLASS_MEDIA = "media"
        const val CLASS_NAVIGATOR = "navigator"
        const val CLASS_CAMERA = "camera"
        const val METHOD_ADD_BROADCAST = "add_broadcast"
        const val METHOD_RECEIVED_BROADCAST = "received_broadcast"
        const val METHOD_REMOVE_BROADCAST = "remove_broadcast"
        const val METHOD_SEND_BROADCAST = "send_broadcast"
        const val METHOD_SHOW_IMAGE = "showImage"
        const val METHOD_GO_BACK = "goback"
        const val METHOD_SHOW_BAR_CODE = "showBarcode"
        const val PARAMS_NAME_PAYMENT_RESULT_FROM_NATIVE = "payment_result_from_native"
        const val PARAMS_NAME_USER_DELIVERY_ADDRESS_CHANGED_FROM_NATIVE = "user_delivery_address_changed_from_native"
        const val PARAMS_NAME_BARCODE_RESULT_FROM_NATIVE = "barcode_result_from_native"
        const val PARAMS_NAME_APPLY_FOR_PAYMENT_CAPACITY_FROM_H5 = "apply_for_payment_capacity_from_h5"
        const val PARAMS_NAME_USER_COMMISSION_DID_CHANGE_FROM_H5 = "user_commission_did_change_from_h5"
        const val PARAMS_NAME_USER_CHOOSE_COMMISSION_DID_CHANGE_FROM_H5 = "user_choose_commission_did_change_from_h5"
        const val PARAMS_NAME_APPLY_FOR_SHARE_MANJIAN_CAPACITY_FROM_H5 = "apply_for_share_manjian_capacity_from_h5"
    }

    /**
     * SupervisorJob keeps one failing coroutine from cancelling the scope or its siblings,
     * Dispatchers.Main moves work off the WebView's JavaScript-bridge thread onto the UI thread,
     * and CoroutineCrashHandler receives any exception a launched block throws.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob(null).plus(Dispatchers.Main).plus(CoroutineCrashHandler())
    /**
     * May be null at construction; postMessage fills it lazily from the fragment, and while it
     * stays null replies to the page are skipped.
     */
    private var mAgent: AgentWeb? = agent
    private var mFragmentRef: WeakReference<BaseWebFragment> = WeakReference(activity)

    /**
     * Empty until the page sends apply_for_payment_capacity_from_h5 with both values; the
     * payment-finish handler reads these, so they reflect the most recent payment request.
     */
    private var mOrderId: String = ""
    private var mAmount: String = ""
    /**
     * Event names already subscribed. Entries are only ever added, so each event is subscribed at
     * most once per bridge instance.
     */
    private val observableSet = HashSet<String>()

    /**
     * After cancel, pending coroutines such as the delayed payment reply are dropped and later
     * launch calls do not run.
     */
    fun onDestroy() {
        this.cancel()
    }

    @JavascriptInterface
    fun postMessage(message: String?) {
        if (mAgent == null) {
            mAgent = mFragmentRef.get()?.agentWeb
        }
        LogUtil.instance.logMessage("JS交互=========================开始获取信息=========================")
        // A null or empty message is only logged; no handler runs.
        if (message.isNullOrEmpty()) {
            LogUtil.instance.logMessage("JS交互=========================message is null=========================")
        } else {
            LogUtil.instance.logMessage("JS交互=========================$message=========================")
            // Parse errors and synchronous handler errors are logged here and never reach the
            // page; exceptions inside launched coroutines go to CoroutineCrashHandler instead.
            try {
                val jsBean: JSBean = JSON.parseObject(message, JSBean::class.java)
                handlerJsBean(jsBean)
            } catch (e: Exception) {
                LogUtil.instance.logThrowable(e)
            }
        }
        LogUtil.instance.logMessage("JS交互=========================结束获取信息=========================")
    }

    private fun handlerJsBean(jsBean: JSBean) {
        // Unknown methods are ignored; showImage acts only when class is media, and showBarcode
        // only when class is camera.
        when (jsBean.method) {
            METHOD_SHOW_IMAGE -> if (jsBean.`class` == CLASS_MEDIA) showPreImages(jsBean)
            METHOD_GO_BACK -> {
                // pop runs inside launch so it executes on the main thread.
                launch {
                    val fragment = mFragmentRef.get()
                    fragment?.pop()
                }
            }
            METHOD_ADD_BROADCAST -> handlerAddBroadCast(jsBean)
            METHOD_REMOVE_BROADCAST -> handlerDelBroadCast(jsBean)
            METHOD_SEND_BROADCAST -> handlerSendBroadCast(jsBean)
            METHOD_SHOW_BAR_CODE -> if (jsBean.`class` == CLASS_CAMERA) handlerCamera(jsBean)
        }
    }

    private fun handlerCamera(jsBean: JSBean) {
        if (METHOD_SHOW_BAR_CODE == jsBean.method) {
            // The scanner opens only after the camera permission is granted; its result arrives as
            // EVENT_SCANNER_BAR_CODE_RESULT, which reaches the page only if it first sent
            // add_broadcast with barcode_result_from_native.
            launch { val fragment = mFragmentRef.get()
            fragment?.let { webFragment ->
                webFragment.requestCameraPermission {
                    // Opens the scanner once the camera permission is granted
                    webFragment.startFragment("/scanner/barcode", Bundle())
                }
            } }
        }
    }


    private fun handlerAddBroadCast(jsBean: JSBean) {
        // Null or empty params end the request silently, as in the other broadcast handlers.
        if (jsBean.params.isNullOrEmpty()) return

        when (jsBean.params?.get("name")) {
            PARAMS_NAME_PAYMENT_RESULT_FROM_NATIVE -> {
                LogUtil.instance.logMessage("handlerAddBroadCast: $PARAMS_NAME_PAYMENT_RESULT_FROM_NATIVE + ${mFragmentRef.get()}")
                mFragmentRef.get()?.let { fragment->
                    if(!observableSet.contains("EVENT_WECHAT_PAY_FINISH")){
                        observableSet.add("EVENT_WECHAT_PAY_FINISH")
                        fragment.subscribeEvent("EVENT_WECHAT_PAY_FINISH", WeChatEvent::class.java){ weChatEvent->
                            if (weChatEvent.sourceCode != fragment.hashCode().toString()){
                                return@subscribeEvent
                            }
                            launch {
                                delay(100)
                                val callback = jsBean.callback
                                if (callback.isNullOrEmpty()) {
                                    return@launch
                                }
                                // A code that is not a number becomes 0 and so counts as success:
                                // "0" and "abc" give "true", "-2" gives "false".
                                val code = weChatEvent.code.toIntOrNull()?:0
                                val jsCallbackBean = JSCallbackBean(METHOD_RECEIVED_BROADCAST)
                                jsCallbackBean.params.put("name", PARAMS_NAME_PAYMENT_RESULT_FROM_NATIVE)
                                jsCallbackBean.params.put("orderId", mOrderId)
                                jsCallbackBean.params.put("totalAmount", mAmount)
                                jsCallbackBean.params.put("result", if (code == 0) "true" else "false")
                                // quickCallJs calls the page function named by callback with the
                                // JSON string as its argument; when mAgent is null the page is not
                                // told, but the result screen below still opens.
                                mAgent?.jsAccessEntrace?.quickCallJs(callback, JSON.toJSONString(jsCallbackBean))
                                val webFragment = mFragmentRef.get()
                                // The payment result screen opens with the stored order and amount
                                // whatever the result was.
                                webFragment?.let {
                                    val bundle = Bundle()
                                    bundle.putString("PAY_ORDER_ID", mOrderId)
                                    bundle.putInt("isFromMakeSure", 1)
                                    bundle.putString("PAY_MONEY_TOTAL", mAmount)
                                    it.startFragment("/payment/result", bundle)
                                }
                            }
                        }
                    }
                }
            }
            PARAMS_NAME_USER_DELIVERY_ADDRESS_CHANGED_FROM_NATIVE -> {
                mFragmentRef.get()?.let { fragment->
                    if(!observableSet.contains("EVENT_ADDRESS_SELECTED")){
                        observableSet.add("EVENT_ADDRESS_SELECTED")
                        // The event payload is not read; the page receives only the broadcast
                        // name.
                        fragment.subscribeEvent("EVENT_ADDRESS_SELECTED"){ addressBean->
                            val callback = jsBean.callback
                            if (callback.isNullOrEmpty()) {
                                return@subscribeEvent
                            }
                            val jsCallbackBean = JSCallbackBean(METHOD_RECEIVED_BROADCAST)
                            jsCallbackBean.params.put("name", PARAMS_NAME_USER_DELIVERY_ADDRESS_CHANGED_FROM_NATIVE)
                            mAgent?.jsAccessEntrace?.quickCallJs(callback, JSON.toJSONString(jsCallbackBean))
                        }
                    }
                }
            }
            PARAMS_NAME_BARCODE_RESULT_FROM_NATIVE -> {
                mFragmentRef.get()?.let { fragment->
                    if (!observableSet.add("EVENT_SCANNER_BAR_CODE_RESULT")) return@let
                    fragment.subscribeEvent("EVENT_SCANNER_BAR_CODE_RESULT", String::class.java){ result->
                        val jsCallbackBean = JSCallbackBean(METHOD_RECEIVED_BROADCAST)
                        jsCallbackBean.params.put("name", PARAMS_NAME_BARCODE_RESULT_FROM_NATIVE)
                        jsCallbackBean.params.put("result", result)
                        // A missing callback is passed on as an empty function name.
                        mAgent?.jsAccessEntrace?.quickCallJs(jsBean.callback ?: "", JSON.toJSONString(jsCallbackBean))
                    }
                }
            }
        }
    }


    private fun handlerDelBroadCast(jsBean: JSBean) {
        if (jsBean.params.isNullOrEmpty()) return

        jsBean.params?.get("name") ?: return
    }

    private fun handlerSendBroadCast(jsBean: JSBean) {
        if (jsBean.params.isNullOrEmpty()) return

        when (jsBean.params?.get("name")) {
            PARAMS_NAME_APPLY_FOR_PAYMENT_CAPACITY_FROM_H5 -> {
                // Both orderId and totalAmount must be non-empty; otherwise the request is ignored
                // and the stored values stay as they were.
                val orderId = jsBean.params!!.get("orderId")
                val totalAmount = jsBean.params!!.get("totalAmount")
                if (orderId != null && orderId.isNotEmpty() && totalAmount !=null && totalAmount.isNotEmpty()){
                    mOrderId = orderId
                    mAmount = totalAmount
                    payGroup(orderId, totalAmount)
                }
            }
            PARAMS_NAME_USER_COMMISSION_DID_CHANGE_FROM_H5 -> {
                // Both commission-change broadcasts post the same EVENT_ADD_PRICE event with no
                // payload.
                postEvent("EVENT_ADD_PRICE")
            }
            PARAMS_NAME_USER_CHOOSE_COMMISSION_DID_CHANGE_FROM_H5 -> {
                postEvent("EVENT_ADD_PRICE")
            }
            PARAMS_NAME_APPLY_FOR_SHARE_MANJIAN_CAPACITY_FROM_H5 -> {
                val base64 = jsBean.params!!.get("base64")
                // A missing or empty image string ends the request without showing anything.
                if (base64.isNullOrEmpty()){
                    return
                }
                showBase64(base64)
            }
        }
    }

    private fun payGroup(orderGroupId: String, totalAmount: String) {
        // The dialog is built on the main thread with the fragment's context; only confirming
        // starts a payment, and cancelling does nothing.
        launch { mFragmentRef.get()?.let { fragment->
            val context = fragment.requireContext()
            val dialog = PaySelectedDialog(context, object : PaySelectedDialog.PayOptionListener {
                override fun onPayConfirmed() {
                    payByWeChat(orderGroupId)
                }

                override fun onCancel() {

                }
            })
            dialog.setMoney(totalAmount)
            dialog.show3()
        } }
    }

    private fun payByWeChat(orderGroupId: String) {
        launch {
            // The same "2" is passed here and to WeChatPayManager.pay below.
            val result = PayApi.instance.createPayOrderGroup(orderGroupId, "2")
            if (result.isSuccess()) {
                // A successful response without payArgs is treated as a failed order and only
                // shows a toast.
                if (result.result == null || result.result?.payArgs.isNullOrEmpty()) {
                    ToastUtil.instance.show("生成订单失败")
                } else {
                    val fragment = mFragmentRef.get()
                    fragment?.let {
                        val activity = it.requireActivity()
                        // The fragment hashCode sent as source code is what the
                        // EVENT_WECHAT_PAY_FINISH filter in handlerAddBroadCast compares against.
                        WeChatPayManager.instance.pay(activity, "2", result.result!!.payArgs!!, it.hashCode().toString())
                    }
                }
            } else {
                // Response code "999" shows a fixed toast; any other failure logs the error object
                // and shows the server's message.
                if(result.code == "999"){
                    ToastUtil.instance.show("授权失败")
                }else {
                    LogUtil.instance.logObject(result.error)
                    ToastUtil.instance.show(result.msg)
                }
            }
        }
    }

    private fun authWechat(code: String) {
        launch {
            val result = UserCenterApi.instance.authWeChat(code)
            if (result.isSuccess()){
                ToastUtil.instance.show("授权成功")
                payGroup(mOrderId, mAmount)
            }else{
                ToastUtil.instance.show("授权失败")
            }
        }
    }

    private fun showBase64(base64: String) {
        launch { val fragment = mFragmentRef.get()
        fragment?.let {
            // Base64.decode throws IllegalArgumentException on malformed input, and
            // decodeByteArray returns null when the bytes are not a decodable image, in which case
            // the share receives a null bitmap.
            val decode = Base64.decode(base64, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
            val shareBean = ShareParams()
            shareBean.sharePattern = 1
            shareBean.shareType = 1
            shareBean.shareImageBitmap = bitmap
            ShareDialog.showPosterShare(it.requireContext(), shareBean)
        } }
    }

    private fun showPreImages(jsBean: JSBean) {
        if (jsBean.params.isNullOrEmpty()) return
        val urls = jsBean.params!!.get("urls")
        if (urls.isNullOrEmpty()) {
            return
        }
        // urls holds a JSON array string. For example {"urls":"[\"a\",\"b\"]","index":"1"} opens
        // the viewer on "b"; a missing or non-numeric index falls back to 0.
        val images = JSON.parseArray(urls, String::class.java)
        val index = jsBean.params!!.get("index")?.toIntOrNull() ?: 0
        launch { val fragment = mFragmentRef.get()
        // Nothing is shown when the fragment is gone or has no view yet.
        fragment?.view?.let { parent ->
            parent.startMojito(images, images, index, object : BannerMediaCallback {
                override fun onDownload(context: Context, position: Int) {
                    val url = images[position]
                    val path = MediaFiles.instance.buildCachePath(url)
                    // GlobalScope is outside this object's scope, so onDestroy does not cancel a
                    // download already started; on success the saved file is passed to
                    // MediaFiles.scanFiles before the toast.
                    GlobalScope.launch {
                        if (FileDownloader.instance.download(url, path)) {
                            MediaFiles.instance.scanFiles(context, listOf(path))
                            ToastUtil.instance.show("下载成功")
                        } else {
                            ToastUtil.instance.show("下载失败")
                        }
                    }
                }

                override fun onPositionChanged(position: Int, total: Int) {}

            })
        } }

    }

}
