/*
 * Navigates by route string. The fragment and agent extensions climb to their CommonActivity and
 * call routeInActivity, except the CommonLightAgent variant, which goes straight to
 * routeInActivityWithPop. buildRouteUrl turns url and params into an ARouter path, and ARouter
 * navigation with the bundle follows. The result is started only if it is a SupportFragment. Any
 * exception is logged, not thrown.
 */
package app.shield.route

import android.net.Uri
import android.os.Bundle
import app.core.model.business.env.AppEnvironment
import com.alibaba.android.arouter.launcher.ARouter
import com.pellalix.viewmodel.business.log.LogUtil
import com.evdalin.common.base.CommonActivity
import com.evdalin.common.base.NiFragment
import com.evdalin.common.base.NiLightAgent
import com.evdalin.common.shield.agent.CommonLightAgent
import me.yokeyword.fragmentation.SupportFragment

/** 主页Tab路由及对应的Tab索引 */
val routeTabs = hashMapOf(
    "/item/homepage" to 0,
    "/material/main" to 1,
    "income/main" to 2,
    "/shopping_cart/list" to 3,
    "/usercenter/home" to 4
)

/**
 * 通过url路由跳转
 */
fun CommonActivity.routeInActivityWithPop(url: String, params: HashMap<String, Any>, bundle: Bundle) {
    // An empty url does nothing.
    if (url.isEmpty()) return
    try {
        val path = buildRouteUrl(url, params, bundle)
        val fragment =
            ARouter.getInstance().build(Uri.parse(path)).with(bundle).navigation()
        if (fragment is SupportFragment) {
            // startWithPop, from the Fragmentation library, starts the new fragment and pops the
            // current one.
            startWithPop(fragment)
        }
    } catch (e: java.lang.Exception) {
        LogUtil.logMessage("路由异常 : $e")
    }
}

/**
 * 通过url路由跳转
 */
fun CommonActivity.routeInActivity(
    url: String,
    params: HashMap<String, Any> = HashMap(),
    bundle: Bundle = Bundle(),
    animate: Int = 0
) {
    if (url.isEmpty()) return
    try {
        val path = buildRouteUrl(url, params, bundle)
        val fragment =
            ARouter.getInstance().build(Uri.parse(path)).with(bundle).navigation()
        if (fragment is SupportFragment) {
            // Tab routes are always started with mode 2, whatever animate the caller passed.
            if (routeTabs.containsKey(url)) {
                start(fragment, 2)
            } else {
                start(fragment, animate)
            }
        }
    } catch (e: java.lang.Exception) {
        LogUtil.logMessage("路由异常 : $e")
    }
}

/**
 * 依赖当前所属Activity路由跳转
 */
fun NiFragment.routeInFragment(
    url: String,
    params: HashMap<String, Any> = HashMap(),
    bundle: Bundle = Bundle(),
    animate: Int = 0
) {
    (requireActivity() as? CommonActivity)?.routeInActivity(url, params, bundle, animate)
}

/**
 * 依赖当前所属Activity路由跳转
 */
fun NiLightAgent.routeInAgent(
    url: String,
    params: HashMap<String, Any> = HashMap(),
    bundle: Bundle = Bundle(),
    animate: Int = 0
) {
    (this.hostFragment as? NiFragment)?.routeInFragment(url, params, bundle, animate)
}

/**
 * 依赖当前所属Activity路由跳转
 */
fun CommonLightAgent.routeInAgentWithPop(
    url: String,
    params: HashMap<String, Any> = HashMap(),
    bundle: Bundle = Bundle()
) {
    (this.hostFragment?.requireActivity() as? CommonActivity)?.routeInActivityWithPop(
        url,
        params,
        bundle
    )
}

private fun buildRouteUrl(url: String, params: HashMap<String, Any>, bundle: Bundle): String {
    val path: String
    // This prefix matches both http and https urls.
    if (url.startsWith("http")) {
        val afterMapUrl = RouterUrlMapper.resolveUrl(url, params)
        if (afterMapUrl.startsWith("http")) {
            // An unmapped web url is sent, encoded, as the "url" parameter of the H5 route. This
            // adds the entry to the caller's params map.
            val encodeUrl = Uri.encode(afterMapUrl)
            params["url"] = encodeUrl
            path = appendQueryParams("/dynamic/h5", params)
        } else {
            path = appendQueryParams(afterMapUrl, params)
        }
    } else {
        if (routeTabs.containsKey(url)) {
            // For example, "/material/main" puts selectTabIndex 1 in the bundle and goes to
            // "/main/home/fragment".
            bundle.putInt("selectTabIndex", routeTabs[url] ?: 0)
            //Tab路由 需要跳转到主路由 然后切换TAB
            path = appendQueryParams("/main/home/fragment", params)
        } else {
            path = appendQueryParams(url, params)
        }
    }
    if (AppEnvironment.instance().isDebug()) {
        LogUtil.logMessage("路由 : $path")
    }
    return path
}

/**
 * Values are appended with toString and not encoded, in HashMap iteration order. The separator
 * depends on whether the path already has a query. For example, "/x?type=3" with {id=5} becomes
 * "/x?type=3&id=5", and "/x" becomes "/x?id=5". An empty map leaves the path as it is.
 */
private fun appendQueryParams(path: String, params: HashMap<String, Any>): String {
    val stringBuilder = StringBuilder(path)
    var index = 0
    if (path.contains("?")) {
        if (params.entries.isNotEmpty()) {
            stringBuilder.append("&")
        }
    } else {
        if (params.entries.isNotEmpty()) {
            stringBuilder.append("?")
        }
    }
    for ((k, v) in params.entries) {
        stringBuilder.append(k).append("=").append(v)
        // Only entries before the last are followed by "&", so no trailing separator is left.
        if (index != params.entries.size - 1) {
            stringBuilder.append("&")
        }
        index++
    }
    return stringBuilder.toString()
}
