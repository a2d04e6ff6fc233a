/*
 * Collects analytics events such as clicks and page views, turns each one into JSON on a single
 * background thread, and batches them for upload through WorkManager. init must run first: it
 * stores the Application, registers a lifecycle tracker and loads the device identity and build
 * values. updatePlatformConfig reads user fields from the Application when it implements
 * UbtUserInfoInterface, then reports client details; the response sets the session id stamped on
 * later events. Events wait in pendingMessages until ten build up or the app goes to background,
 * and then one upload request is enqueued per batch.
 */
package com.obrerex.ubt

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.gson.Gson
import com.obrerex.ubt.util.LightCacheUtil
import com.obrerex.ubt.work.UbtUploadWorker

import ubt.sdk.core.device.DeviceInfo
import ubt.event.UbtClientEvent
import ubt.sdk.core.event.UbtEventPayload
import ubt.sdk.core.event.UbtEventProperty
import ubt.log.UbtLog
import ubt.sdk.core.UbtUserInfoInterface

import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

@SuppressLint("StaticFieldLeak")
internal object UbtManger : CoroutineScope {

    // single worker thread shared by all launches
    override val coroutineContext: CoroutineContext by lazy {
        // The context is lazy because errorHandler is declared below it, so an eager initializer
        // would read errorHandler before it is set. The context has no Job, so each launch is a
        // root coroutine, and a failure in one does not cancel the others.
        Executors.newSingleThreadExecutor(ThreadNamer).asCoroutineDispatcher() + errorHandler
    }

    object ThreadNamer : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            // Every thread from this factory gets the same name, the prefix plus the object's hash
            // code.
            return Thread(r, "ubt_thread" + UbtManger.hashCode())
        }
    }

    /**
     * Exceptions thrown in coroutines launched from this scope are logged here rather than
     * crashing the process.
     */
    private val errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            UbtLog.log(exception.toString())
        }
    }

    @Volatile
    private var initDone = false
    private var initialized = false
    private lateinit var appContext: Application
    /**
     * eternalConfig is filled once in init, platformConfig is cleared and refilled by each
     * updatePlatformConfig, and identityConfig holds the device id and first access time.
     * pendingMessages is only touched inside coroutines on the single event thread.
     */
    private val eternalConfig = HashMap<String, String>()
    private val platformConfig = HashMap<String, String>()
    private val identityConfig = HashMap<String, String>()
    private var hasUserInfo = false
    private val pendingMessages = ArrayList<String>()

    /**
     * Gives LightCacheUtil the two identity keys and a default for each: a random UUID for the
     * device id and the current epoch millis for the first access time. Any other name gets an
     * empty string.
     */
    private object IdentityProvider : LightCacheUtil.CacheCallback {

        override fun keys(): List<String> {
            return arrayListOf(L_DVID, L_FAT)
        }

        override fun defaultValue(name: String): String {
            return when (name) {
                L_DVID -> UUID.randomUUID().toString()
                L_FAT -> System.currentTimeMillis().toString()
                else -> ""
            }
        }

        override fun isFillEnabled() = true
    }


    private const val L_FAT = "first_access_time"
    private const val L_DVID = "device_id"

    @Synchronized
    internal fun init(context: Application) {
        if (initDone) return
        appContext = context
        appContext.registerActivityLifecycleCallbacks(ForegroundTracker())
        // Without this interface, updatePlatformConfig returns early, so no client event is posted
        // and the platform fields in events stay empty.
        hasUserInfo = appContext is UbtUserInfoInterface
        initExternalConfig()
        initDone = true
        initialized = true
        if (!hasUserInfo) {
            UbtLog.log("application not implemention the interface of UbtUserInfoInterface, will bot post client event", showError = true)
        }
    }

    internal fun isInitialized() = initialized

    //会话id,在调用 postClient 返回参数进行设置，此参数用于设置 eventPayload 埋点请求体
    private var sessionId = ""

    //上一页面的 spm 字段
    private var referrer = ""

    internal fun message(
        spm: String,
        action: String,
        tab: String,
        pageId: String,
        properties: ArrayList<UbtEventProperty>,
    ) {
        checkInitialized()
        launch {
            UbtLog.log("tab = $tab")
            if (!platformConfig["shopId"].isNullOrEmpty()) {
                properties.add(UbtEventProperty("shop_id", platformConfig["shopId"] ?: "", tab = "main"))
            }
            //properties 事件数据
            UbtLog.log("properties -> ${properties.joinToString(separator = ",")}")
            //event message json
            val newSpm = "${platformConfig["aid"] ?: ""}.$spm"
            val message =
                buildEventJson(newSpm, action, tab, properties, pageId)
            pendingMessages.add(message)
            referrer = newSpm
            flushIfFull()
        }
    }

    private fun initExternalConfig() {
        // The cache reads key "identity" under "jrbt", with IdentityProvider supplying the keys
        // and their defaults.
        identityConfig.putAll(LightCacheUtil.getCache(appContext, "identity", "jrbt", IdentityProvider))
        eternalConfig["platform"] = "android"
        eternalConfig["os_version"] = "Android ${Build.VERSION.RELEASE}"
        eternalConfig["app_market"] = DeviceInfo.readMetaData(appContext, "APP_CHANNEL") ?: ""
        eternalConfig["app_version"] = DeviceInfo.versionName(appContext) ?: ""

        val str = eternalConfig.entries.joinToString("", transform = { "${it.key} : ${it.value}\n" })
        UbtLog.log("eternalConfig : \n$str")
    }

    /**
     * Returns early when the Application lacks UbtUserInfoInterface. With no user id, only the
     * fallback aid is set, so events carry an empty user id and shop id.
     */
    internal fun updatePlatformConfig() {
        checkInitialized()
        if(!hasUserInfo) return
        launch {
            platformConfig.clear()
            (appContext as UbtUserInfoInterface).apply {
                if (userId.isNotEmpty()) {
                    platformConfig["appId"] = source
                    platformConfig["userId"] = userId
                    platformConfig["shopId"] = shopId
                    platformConfig["userType"] = userType
                    platformConfig["inviteCode"] = inviteCode
                    platformConfig["aid"] = aid
                } else {
                    // no user yet: fall back to the default aid
                    platformConfig["aid"] = "39003"
                }
            }
            postClient()
        }
    }

    /**
     * The payload is built from the current state on the event thread, and only the serialization
     * and the network call move to IO. A response without a clientId resets sessionId to empty.
     * sdk_version is filled from the app version.
     */
    private fun postClient() {
        val screenSize = DeviceInfo.screenSize(appContext)
        val clientData = UbtClientEvent(
            client_id = sessionId,
            first_access_time = identityConfig[L_FAT] ?: "",
            platform = "android",
            device_type = "phone",
            device_brand = DeviceInfo.brand(),
            device_model = DeviceInfo.model(),
            screen_width = "${screenSize[0]}",
            screen_height = "${screenSize[1]}",
            os_type = "android",
            os_version = eternalConfig["os_version"] ?: "",
            device_id = identityConfig[L_DVID] ?: "",
            device_id_type = "NONE",
            app_id = platformConfig["appId"] ?: "",
            app_market = eternalConfig["app_market"] ?: "",
            app_version = eternalConfig["app_version"] ?: "",
            sdk_version = eternalConfig["app_version"] ?: "",
        )

        launch(Dispatchers.IO) {
            val body = Gson().toJson(clientData)
            UbtNetHelper.reportClient(body, {
                sessionId = it.data?.clientId ?: ""
            }, {})
        }
    }


    /**
     * Flushes once ten or more events are queued; below that, events wait for this check or for
     * the app to go to background.
     */
    private fun flushIfFull() {
        if (pendingMessages.size >= 10) {
            flushMessages()
        }
    }

    /**
     * Joins the queued JSON objects with commas into one string and clears the queue before the
     * upload is enqueued.
     */
    private fun flushMessages() {
        if (pendingMessages.size > 0) {
            val batchMessages = pendingMessages.joinToString(",")
            // A batch too large for WorkManager's Data goes in two halves, each flushed alike.
            if (pendingMessages.size > 1 && runCatching { Data.Builder().putString("msgs", batchMessages).build() }.isFailure) {
                // The second half is copied before it is cleared, because subList is a view of
                // pendingMessages. For 12 messages, indexes 6 to 11 are saved, the first six are
                // flushed (split further if still too large), and then the saved six are queued
                // and flushed again.
                val secondHalf = ArrayList(pendingMessages.subList(pendingMessages.size / 2, pendingMessages.size))
                pendingMessages.subList(pendingMessages.size / 2, pendingMessages.size).clear()
                flushMessages()
                pendingMessages.addAll(secondHalf)
                flushMessages()
                return
            }
            pendingMessages.clear()
            enqueueUpload(batchMessages)
        }
    }

    /**
     * Each map entry becomes a property with tab "main"; the event uses action "click" and an
     * empty tab.
     */
    internal fun trackClick(
        spm: String,
        pageId: String,
        propertiesMap: HashMap<String, String> = HashMap(),
    ) {
        val properties: ArrayList<UbtEventProperty> = ArrayList()
        properties.addAll(propertiesMap.map { UbtEventProperty(it.key, it.value, tab = "main") })
        message(spm, "click", "", pageId, properties)
    }

    internal fun trackPageView(modId: Int, pageId: String, properties: ArrayList<UbtEventProperty> = ArrayList()) {
        message("$modId.0.0.0", "pageview", "", pageId, properties)
    }

    /**
     * sessionId and referrer are read when this runs, so the referrer is the previous event's spm,
     * and an event sent before postClient returns has an empty session id.
     */
    private fun buildEventJson(
        spm: String, action: String, tab: String, properties: List<UbtEventProperty>, pageId: String,
    ): String {
        return Gson().toJson(
            UbtEventPayload(
                sessionId = sessionId,
                deviceId = identityConfig[L_DVID] ?: "",
                userId = platformConfig["userId"] ?: "",
                shopId = platformConfig["shopId"] ?: "",
                userType = platformConfig["userType"] ?: "",
                inviterId = platformConfig["inviteCode"] ?: "",
                platform = eternalConfig["platform"] ?: "",
                createTime = "${System.currentTimeMillis()}",
                spm = spm,
                referrer = referrer,
                action = action,
                systemVersion = eternalConfig["os_version"] ?: "",
                marketChannel = eternalConfig["app_market"] ?: "",
                apiVersion = eternalConfig["app_version"] ?: "",
                appVersion = eternalConfig["app_version"] ?: "",
                tab = tab,
                pageId = pageId,
                properties = properties
            )
        )
    }

    private fun enqueueUpload(messages: String) {
        // WorkManager caps Data at 10240 bytes, and build throws past that; flushMessages splits a
        // batch that would not fit.
        val inputData = Data.Builder().putString("msgs", messages).build()
        // Each batch becomes its own one-time request with no constraints set, carrying the joined
        // messages under "msgs" for UbtUploadWorker.
        val uploadTask = OneTimeWorkRequest.Builder(UbtUploadWorker::class.java)
            .setInputData(inputData).build()
        WorkManager.getInstance(appContext).enqueue(uploadTask)
    }

    /**
     * Checks the lateinit appContext rather than initDone, so it passes once init has assigned the
     * context.
     */
    private fun checkInitialized() {
        if (!::appContext.isInitialized) {
            throw  IllegalAccessException("you must init UbtManger in your Application ")
        }
    }

    /**
     * Counts started minus stopped activities. When the count drops to zero, no activity is
     * visible, so the queued events are flushed on the event thread whatever their number.
     */
    private class ForegroundTracker : Application.ActivityLifecycleCallbacks {

        private var startedCount = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
            startedCount++
        }

        override fun onActivityStopped(activity: Activity) {
            startedCount--
            if (startedCount == 0) {
                UbtLog.log("进入后台")
                UbtManger.launch { flushMessages() }
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }
    }
}
