/*
 * The application object boots the app's managers, networking and router in onCreate. A lifecycle
 * tracker keeps a shared list of live CommonActivity instances and a resumed counter. The object
 * also answers the configuration and tracking interfaces it implements. fetchCache builds the
 * common request headers and buildCacheKey builds the signed url, both reading session and
 * platform config at call time. Getters compute on every access, so they follow the current login.
 */
package com.evdalin.partner

import android.app.Activity
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.work.Configuration
import app.base.core.BaseApplication
import app.common.util.getVersionName
import app.base.lifecycle.AppLifecycle
import app.base.lifecycle.SimpleActivityLifecycleCallbacks
import app.platform.PlatformConfig
import app.session.UserSessionManager
import app.core.AppContext
import app.placeorder.colors.DensityUtil
import app.common.core.util.NetworkUtil
import app.placeorder.colors.md5
import app.net.request.RequestManager
import app.net.request.builder.DefaultRequestBuilderFactory
import app.net.cache.NetCacheStore
import app.ubt.log.UbtConfig
import com.pellalix.nirepository.repository.net.core.Method
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.repository.http.Http
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.evdalin.common.base.CommonActivity
import java.util.Date
import java.util.UUID
import ubt.sdk.core.UbtUserInfoInterface

class MainApplication : BaseApplication(), Configuration.Provider, NetCacheStore, UbtConfig, UbtUserInfoInterface {
    companion object {
        /**
         * Held in the companion and filled only by ActivityTracker, so an entry stays until its
         * activity is destroyed.
         */
        val activities = mutableListOf<CommonActivity>()
        /**
         * Rises on each resume and falls on each pause, so it is 0 when no activity is in the
         * foreground.
         */
        private var activeCount = 0
    }

    override fun onCreate() {
        super.onCreate()
        AppLifecycle.init(this)
        AppContext.init(this)
        UserSessionManager.initChannel(this)
        Http.applyConfig(this)
        initRouter()
        registerActivityLifecycleCallbacks(activityTracker)
        RequestManager.instance.initialize(this)
        com.obrerex.ubt.UbtManger.init(this)
    }

    /**
     * ARouter and the route tables, registered by name as arouter-register's generated code does
     * (ARouter's scan of the dex files finds none here); the library's own tables go first, as
     * init looks its interceptor service up in them.
     */
    private fun initRouter() {
        // getDeclaredMethod throws NoSuchMethodException if LogisticsCenter has no
        // register(String), which would abort onCreate.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java).apply { isAccessible = true }
        // Registers each space-separated suffix as a class name, e.g. Root$$app becomes
        // com.alibaba.android.arouter.routes.ARouter$$Root$$app. The null receiver works only
        // because register is static.
        val tables = { names: String -> names.split(" ").forEach { register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$it") } }
        tables("Root\$\$arouterapi Providers\$\$arouterapi")
        ARouter.init(this)
        tables("Root\$\$app Root\$\$common Root\$\$niitem Root\$\$niplaceorder Root\$\$usercenter Root\$\$material Root\$\$nishare Root\$\$web Providers\$\$common")
    }

    /**
     * Each override calls super first, then changes only the shared list or counter.
     */
    private class ActivityTracker : SimpleActivityLifecycleCallbacks() {
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            // Other activity types are never listed, so activities holds only CommonActivity
            // instances.
            if (activity is CommonActivity) {
                activities.add(activity)
            }
        }

        override fun onActivityDestroyed(activity: Activity?) {
            super.onActivityDestroyed(activity)
            if (activity is CommonActivity) {
                // Removes the first equal entry, and does nothing for an activity that was never
                // added.
                activities.remove(activity)
            }
        }

        override fun onActivityResumed(activity: Activity?) {
            super.onActivityResumed(activity)
            activeCount += 1
        }

        override fun onActivityPaused(activity: Activity?) {
            super.onActivityPaused(activity)
            activeCount -= 1
        }
    }

    /**
     * getCache hands every url and map to this factory.
     */
    private val reporter = DefaultRequestBuilderFactory()
    /**
     * Built with the instance, before onCreate runs, so it exists when onCreate registers it.
     */
    private val activityTracker = ActivityTracker()

    override val userProtocolUrl: String
        get() = "https://docs.prod.example/protocol/app/protocol.html"
    /**
     * Empty while no user is logged in.
     */
    override val userUuid: String
        get() = UserSessionManager.userLoginModel?.uuid ?: ""
    override val privacyUrl: String
        get() = "https://docs.prod.example/protocol/app/pricacy.html"
    override val apiHost: String
        get() = "https://api.prod.example"
    override val testApiHost: String
        get() = "https://api.test.example"
    override val channel: String
        get() = PlatformConfig.current().source ?: ""
    /**
     * Width by height, e.g. "1080x2340" for a 1080 by 2340 screen.
     */
    override val screenSize: String
        get() = "${DensityUtil.getScreenWidth()}x${DensityUtil.getScreenHeight()}"
    override val gatewayHost: String
        get() = "https://gateway.prod.example"
    override val testGatewayHost: String
        get() = "https://gateway.test.example"

    override val wxUserName: String
        get() = PlatformConfig.current().wxUserName ?: ""

    override val androidAid: String
        get() = PlatformConfig.current().androidAid ?: ""

    override val application: MainApplication
        get() = this

    override fun getWorkManagerConfiguration(): Configuration {
        // isCacheEnabled returns false, so WorkManager is set to log only at ERROR level.
        return if (isCacheEnabled()) {
            Configuration.Builder()
                .setMinimumLoggingLevel(Log.DEBUG)
                .build()
        } else {
            Configuration.Builder()
                .setMinimumLoggingLevel(Log.ERROR)
                .build()
        }
    }

    override fun isCacheEnabled(): Boolean = false
    override fun fetchCache(url: String, map: Map<String, Any>): Map<String, Any> {
        // A fresh random RID is made on every call, so no two requests share one.
        val headers = mutableMapOf<String, Any>(
            "V" to version(),
            "CID" to UserSessionManager.getDeviceId(),
            "NT" to NetworkUtil.getNetworkType(this),
            "C_N" to UserSessionManager.getChannel(),
            "RID" to UUID.randomUUID().toString(),
            "PF" to "Android"
        )
        // Caller entries replace defaults with the same key.
        headers.putAll(map)
        val token = UserSessionManager.getToken()?.token ?: ""
        // Set after the merge, so a non-empty token overrides any Authorization from the caller.
        // With no token, the caller's value stays.
        if (token.isNotEmpty()) {
            headers["Authorization"] = "Bearer $token"
        }
        return headers
    }

    // Appends ts, appKey, the GET body parameters and a signature over the sorted parameters to the url
    override fun buildCacheKey(
        url: String, method: Method, body: Map<String, Any>
    ): String {
        val params = mutableMapOf<String, Any>()
        val uri = Uri.parse(url)
        // Query parameters already in the url join the signed set; the elvis covers a null lookup.
        uri.queryParameterNames.forEach {
            val v = uri.getQueryParameter(it) ?: ""
            params[it] = v
        }
        val appKey = PlatformConfig.current().source ?: ""
        // Seconds since the epoch as Int; the same ts goes into both the signature and the url.
        val ts = (Date().time / 1000).toInt()
        params["ts"] = ts
        params["appKey"] = appKey
        // Only GET bodies become sorted parameters; a POST body is signed whole below.
        if (Method.GET == method) {
            params.putAll(body)
        }
        val paramsStr = StringBuilder()
        // Keys are sorted with & between pairs, e.g. {ts=100, b=2, appKey=k} gives
        // appKey=k&b=2&ts=100. params.size equals the sorted list's length.
        params.toSortedMap().toList().forEachIndexed { index, pair ->
            paramsStr.append("${pair.first}=${pair.second}")
            if (index != params.size - 1) {
                paramsStr.append("&")
            }
        }

        val signBuffer = StringBuilder()
        // The signed text is the platform secret, then the sorted pairs, then for POST the body's
        // toString in its own key order, then a fixed suffix.
        signBuffer.append(PlatformConfig.current().secret ?: "")
        signBuffer.append(paramsStr.toString())
        if (Method.POST == method) {
            signBuffer.append(body.toString())
        }
        signBuffer.append("<SIGN_SALT>")
        val sign = signBuffer.toString()

        val urlBuffer = StringBuilder()
        urlBuffer.append(url)
        // Appends to any existing query. Those parameters were signed above and are not repeated.
        if (url.contains("?")) {
            urlBuffer.append("&ts=$ts")
        } else {
            urlBuffer.append("?ts=$ts")
        }
        urlBuffer.append("&appKey=$appKey")
        if (Method.GET == method) {
            // Values go in the body's own order as their string form; the sign used the sorted
            // copy.
            for ((k, v) in body.toList()) {
                urlBuffer.append("&${k}=$v")
            }
        }
        // The sign is the md5() of the text built above.
        urlBuffer.append("&sign=" + sign.md5())
        return urlBuffer.toString()
    }

    override fun getCache(url: String, map: Map<String, Any>): Map<String, Any> {
        // The map is returned as received, whatever the factory does with it.
        reporter.getCache(url, map)
        return map
    }

    override fun removeCache(message: String) {
        // Only logs the message; nothing here removes a cache entry.
        LogUtil.instance.logMessage(message)
    }

    override val env: String
        get() = "pro"
    override val inviteCode: String
        get() = UserSessionManager.userLoginModel?.inviteCode ?: ""
    override val source: String
        get() = PlatformConfig.current().source ?: ""
    override val wxAppId: String
        get() = PlatformConfig.current().wxAppid ?: ""
    override val roleName: String
        get() = UserSessionManager.userLoginModel?.role_name ?: ""
    override val uuid: String
        get() = UserSessionManager.userLoginModel?.uuid ?: ""

    // The signed-in user as tracking reports it (source and inviteCode above serve it too).
    override val userId: String
        get() = UserSessionManager.getPlatformUserInfo()?.uuid ?: ""
    override val shopId: String
        get() = UserSessionManager.getPlatformUserInfo()?.agentId?.toString() ?: ""
    override val userType: String
        get() = UserSessionManager.getPlatformUserInfo()?.roleName ?: ""
    override val aid: String
        get() = androidAid

    override fun version(): String = getVersionName()

    // Always hands out resources updated to the default configuration
    override fun getResources(): Resources {
        val res = super.getResources()
        val config = android.content.res.Configuration()
        // setToDefaults resets values such as fontScale to 1, so the system font size does not
        // scale text. updateConfiguration changes the shared Resources in place on every call.
        config.setToDefaults()
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }
}
