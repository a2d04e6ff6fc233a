/*
 * Hosts a Flutter screen in the native fragment stack and bridges it to native code over one
 * method channel. When the engine is configured, plugins are registered and a handler is installed
 * that answers Dart calls by method name. It reads app metadata, session data, environment config
 * and shared HTTP parameters, or starts native fragments from a schema string. Calls also flow the
 * other way: each time the fragment becomes visible it sends onIncomeVisible to Dart. The channel
 * exists only after configureFlutterEngine runs, so a visibility event before that is skipped.
 */
package com.evdalin.partner.income

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import app.ext.isSupportActivity
import app.ext.routeTransformFragment
import app.common.util.requestStorageFragmentWithDenied
import app.core.model.business.env.AppEnvironment
import app.session.UserSessionManager
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.repository.http.Http
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.File
import java.io.IOException

@Route(path = "income/main")
class IncomeFragment : IncomeSupportFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): IncomeFragment {
            return IncomeFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }

    /**
     * The Dart side must open a channel with this exact name for any of the calls below to arrive.
     */
    val channelName = "hx_flutter_plugin"
    private var methodChannel: MethodChannel? = null

    override fun getRenderMode(): RenderMode {
        return RenderMode.texture
    }

    /**
     * Runs when the engine is attached; plugins are registered before the channel is created so
     * Dart plugin calls and this channel share the same executor.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        //新建管道
        methodChannel = MethodChannel(flutterEngine.dartExecutor, channelName)
        //设置回调
        methodChannel?.setMethodCallHandler(object : MethodChannel.MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
                // Looks up a manifest meta-data entry; a missing key argument becomes "", and a
                // missing entry returns the caller's defaultValue or "".
                if (call.method == "getMetaData") {
                    val key = call.argument<String>("key") ?: ""
                    val defaultValue = call.argument<String?>("defaultValue") ?: ""
                    // context!! throws if the fragment is detached when the call arrives.
                    val applicationInfo = context!!.packageManager.getApplicationInfo(context!!.packageName, PackageManager.GET_META_DATA)
                    val wxKey = applicationInfo.metaData.getString(key)
                    result.success(wxKey ?: defaultValue)
                } else if (call.method == "notifyAlbumRefresh") {
                    val filePath = call.argument<String?>("path") ?: ""
                    try {
                        // An empty path answers null without broadcasting; otherwise the file is
                        // handed to the media scanner and the path is echoed back.
                        if (filePath.isNotEmpty()) {
                            val file = File(filePath)
                            val uri = Uri.fromFile(file)
                            context!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                            result.success(filePath)
                        } else {
                            result.success(null)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        result.success(null)
                    }
                } else if (call.method == "getProjectType") {
                    result.success("jrbt")
                } else if (call.method == "getRequestParams") {
                    // Arguments that are not a map, or absent, get an empty map back.
                    when (val params = call.arguments) {
                        null -> result.success(HashMap<ByteArray, ByteArray>())
                        is HashMap<*, *> -> {
                            val dart2HashMap = HashMap<String, Any>()
                            // Keys and values are stringified first, so {page: 1} becomes {"page":
                            // "1"} before the common parameters are merged in.
                            params.forEach { entry -> dart2HashMap[entry.key.toString()] = entry.value.toString() }
                            LogUtil.logMessage("Flutter传过来的Request参数=$dart2HashMap")
                            val net2HashMap = HashMap<Any, Any>()
                            // Null values from buildCommonParams become "" so Dart never receives
                            // a null entry.
                            Http.buildCommonParams(dart2HashMap).forEach { entry -> net2HashMap[entry.key] = entry.value?.toString() ?: "" }
                            LogUtil.logMessage("Native传输给Flutter的Request参数=$net2HashMap")
                            result.success(net2HashMap)
                        }
                        else -> result.success(HashMap<ByteArray, ByteArray>())
                    }
                } else if (call.method == "getHeaderParams") {
                    LogUtil.logMessage("Flutter准备获取Header")
                    val net2HashMap = HashMap<Any, Any>()
                    Http.buildHeaders(null).forEach { entry -> net2HashMap[entry.key] = entry.value.toString() }
                    LogUtil.logMessage("Native传输给Flutter=$net2HashMap")
                    result.success(net2HashMap)
                } else if (call.method == "nativeIsDebug") {
                    LogUtil.logMessage("Flutter准备获取运行环境")
                    LogUtil.logMessage("Native传输给Flutter=false")
                    // Always answers false, whatever the environment config says.
                    result.success(false)
                } else if (call.method == "getUserInfo") {
                    LogUtil.logMessage("Flutter准备获取UserInfo")
                    val userInfo = UserSessionManager.getUserLoginModel()
                    // No logged-in user answers null; otherwise the model is sent as its fastjson
                    // JSON object form.
                    if (userInfo == null) {
                        result.success(null)
                    } else {
                        LogUtil.logMessage("Native传输给Flutter=${JSON.toJSON(userInfo)}")
                        result.success(JSON.toJSON(userInfo))
                    }
                } else if (call.method == "startSchema") {
                    val schema = call.arguments?.toString() ?: ""
                    LogUtil.logMessage("Flutter传过来的Schema=$schema")
                    val fragment = schema.routeTransformFragment(Bundle())
                    if (fragment != null) {
                        requireActivity().isSupportActivity()?.start(fragment)
                    }
                    result.success(null)
                } else if (call.method == "onIncomeVisible") {
                    val schema = call.arguments?.toString() ?: ""
                    LogUtil.logMessage("Flutter传过来的Schema=$schema")
                    val fragment = schema.routeTransformFragment(Bundle())
                    if (fragment != null) {
                        requireActivity().isSupportActivity()?.start(fragment)
                    }
                    result.success(null)
                } else if (call.method == "nativeOldRequestHost") {
                    val config = AppEnvironment.getConfig()
                    // The host comes from the online or test config, with /v100 appended; for
                    // example, an online config with onlineOldHost "H" yields "H/v100".
                    val oldRequestHost = if (config.isOnline) "${config.onlineOldHost}/v100" else "${config.testOldHost}/v100"
                    LogUtil.logMessage("Flutter准备获取网络请求的老Host")
                    LogUtil.logMessage("Native传输给Flutter=$oldRequestHost")
                    result.success(oldRequestHost)
                } else if (call.method == "nativeNewRequestHost") {
                    val config = AppEnvironment.getConfig()
                    val newRequestHost = if (config.isOnline) "${config.onlineNewHost}/v1" else "${config.testNewHost}/v1"
                    LogUtil.logMessage("Flutter准备获取网络请求的新Host")
                    LogUtil.logMessage("Native传输给Flutter=$newRequestHost")
                    result.success(newRequestHost)
                } else if (call.method == "getWeChatAppId") {
                    val weChatAppId = AppEnvironment.getConfig().weChatAppId
                    LogUtil.logMessage("Native传输给Flutter=$weChatAppId")
                    result.success(weChatAppId)
                } else if (call.method == "getWeCharUsername") {
                    val weChatUsername = AppEnvironment.getConfig().weChatUsername
                    LogUtil.logMessage("Native传输给Flutter=$weChatUsername")
                    result.success(weChatUsername)
                } else if (call.method == "getWeChatUniversalLink") {
                    result.success("")
                } else if (call.method == "getApiKey") {
                    val apiKey = AppEnvironment.getConfig().apiKey
                    // The key is masked in the log but sent in full to Dart.
                    LogUtil.logMessage("Native传输给Flutter=***")
                    result.success(apiKey)
                } else if (call.method == "requestStoragePermission") {
                    // Answered asynchronously: the result completes later with "success" or
                    // "failed" from the permission callback.
                    this@IncomeFragment.requestStorageFragmentWithDenied(success = { result.success("success") }, failed = { result.success("failed") })
                } else {
                    // Any other method name reports notImplemented so the Dart call fails instead
                    // of hanging.
                    result.notImplemented()
                }
            }
        })
    }

    /**
     * Tells Dart each time the fragment becomes visible, with the argument map {onIncomeVisible:
     * true}; nothing is sent while the channel is still null.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        val arguments = LinkedHashMap<String, Any>()
        arguments["onIncomeVisible"] = true
        methodChannel?.invokeMethod("onIncomeVisible", arguments, NoOpResult())
    }

    /**
     * Discards Dart's reply to the visibility notification, since nothing here waits on it.
     */
    private class NoOpResult : MethodChannel.Result {
        override fun success(result: Any?) = Unit
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = Unit
        override fun notImplemented() {}
    }


    /**
     * Returning true attaches the engine to the host activity so plugins can receive activity
     * callbacks.
     */
    override fun shouldAttachEngineToActivity(): Boolean = true
}
