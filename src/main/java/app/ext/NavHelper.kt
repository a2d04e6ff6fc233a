/*
 * Routes pages for fragments and light agents. A route string is first matched by prefix against
 * homeRouteName, and home tabs go to the main page through jumpMain. Other routes either become a
 * SupportFragment through ARouter and are started on the SupportActivity, or are handed to
 * routeInActivity. The same extensions open the camera, album and crop screens with a request
 * code, give status bar and toolbar heights from a Context, compare objects by the md5 of their
 * JSON, swap child fragments and walk up the fragment tree to the tracking page. NavHelper exposes
 * some of these as plain functions that take the receiver as their first argument.
 */
package app.ext

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.placeorder.colors.dp
import app.placeorder.colors.md5
import app.shield.route.routeInActivity
import app.util.topFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.dianping.shield.agent.LightAgent
import com.dianping.shield.viewcell.BaseViewCell
import com.pellalix.viewmodel.business.log.LogUtil
import com.yalantis.ucrop.UCrop
import com.evdalin.common.base.CommonActivity
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.base.NiFragment
import com.evdalin.common.component.GlideImageEngine
import com.evdalin.common.shield.agent.CommonLightAgent
import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.SupportFragment
import ubt.log.UbtPage

// 首页各Tab对应的路由，下标即Tab下标
@JvmField
val homeRouteName = arrayListOf(
    "nirvana://client/item/homepage",
    "nirvana://client/material/main",
    "nirvana://clientincome/main",
    "nirvana://client/shopping_cart/list",
    "nirvana://client/usercenter/home"
)

/**
 * Null when the host activity is not a CommonActivity; requireActivity throws if the fragment is
 * detached.
 */
private fun Fragment.getCommonActivity(): CommonActivity? {
    return requireActivity() as? CommonActivity
}

@Deprecated("废弃", ReplaceWith("使用NiNavigate"))
fun CommonLightAgent.pop() {
    containerFragment?.pop()
}

/**
 * Null when the agent has no container fragment or its activity is not a CommonActivity;
 * requireActivity throws if that fragment is detached.
 */
private fun CommonLightAgent.getCommonActivity(): CommonActivity? {
    return containerFragment?.requireActivity() as? CommonActivity
}

@Deprecated("废弃", ReplaceWith("使用NiNavigate"))
fun CommonFragment.startCamera(reqCode: Int) {
    com.huantansheng.easyphotos.EasyPhotos.createCamera(this).apply {
        // The authority is the package name plus ".fileprovider", so it must match a FileProvider
        // authority declared by the app.
        setFileProviderAuthority("${requireContext().packageName}.fileprovider")
        start(reqCode)
    }
}

@Deprecated("废弃", ReplaceWith("使用NiNavigate"))
fun CommonLightAgent.startFragment(routeName: String, bundle: Bundle = Bundle()) {
    // Does nothing when getCommonActivity returns null.
    getCommonActivity()?.let { it.routeInActivity(routeName, bundle = bundle) }
}

@Deprecated("废弃", ReplaceWith("使用NiNavigate"))
fun CommonFragment.jumpMain(selectTabIndex: Int = 0, forceRefresh: Boolean = false, clearTask: Boolean = false) {
    val bundle = Bundle()
    // The tab index follows homeRouteName positions, since startFragment passes the result of
    // indexOfHomeRoute here.
    bundle.putInt("selectTabIndex", selectTabIndex)
    bundle.putBoolean("HOME_FORCE_REFRESH", forceRefresh)
    val activity = requireActivity()
    // clearTask first pops every page over the activity's root (MainActivity's root is the main page).
    if (clearTask) activity.supportFragmentManager.run { if (backStackEntryCount > 0) popBackStackImmediate(getBackStackEntryAt(0).id, 0) }
    // Null for a route that is unknown or not a SupportFragment, and then nothing is started.
    val fragment = "/main/home/fragment".routeTransformFragment(bundle)
    if (fragment != null) {
        // 2: SINGLETASK 启动模式
        activity.isSupportActivity()?.start(fragment, 2)
    }
}

@Deprecated("废弃", ReplaceWith("使用NiNavigate"))
fun CommonFragment.startFragment(routeName: String, bundle: Bundle = Bundle(), replace: Boolean = false, reqCode: Int = 0) {
    val tabIndex = routeName.indexOfHomeRoute()
    if (tabIndex >= 0) {
        jumpMain(tabIndex)
    } else if (replace || reqCode > 0) {
        val fragment = routeName.routeTransformFragment(bundle)
        if (fragment != null) {
            requireActivity().isSupportActivity()?.run {
                if (replace) {
                    startWithPop(fragment)
                } else if (reqCode > 0) {
                    startForResult(fragment, reqCode)
                }
            }
        }
    } else {
        // Default path when neither replace nor a positive reqCode is given; it does nothing if
        // the activity is not a CommonActivity.
        getCommonActivity()?.let { it.routeInActivity(routeName, bundle = bundle) }
    }
}

/** 返回首页: the main page, on its first tab. */
fun CommonFragment.backToHome() = jumpMain()

@Deprecated("废弃", ReplaceWith("使用NiNavigate"))
fun CommonFragment.startAlbm(reqCode: Int) {
    com.huantansheng.easyphotos.EasyPhotos.createAlbum(this, false, GlideImageEngine.getInstance()).apply {
        setFileProviderAuthority("${requireContext().packageName}.fileprovider")
        // One picture only, without the puzzle menu; the result comes back under reqCode.
        setCount(1)
        setPuzzleMenu(false)
        start(reqCode)
    }
}

/**
 * withAspectRatio(1f, targetRatio) sets width to height as 1 to targetRatio, so a targetRatio of 2
 * gives a frame twice as tall as wide. The output is capped at maxWeight by maxHeight pixels, 400
 * by 400 by default.
 */
@Deprecated("废弃", ReplaceWith("使用NiNavigate"))
fun CommonFragment.crop(sourceUri: Uri, destUri: Uri, targetRatio: Float, reqCode: Int, maxWeight: Int = 400, maxHeight: Int = 400, circleRoundStyle: Boolean = false) {
    // 开始裁剪
    UCrop.of(sourceUri, destUri)
        .withAspectRatio(1f, targetRatio)// 裁剪框的比例
        .withMaxResultSize(maxWeight, maxHeight)// 裁剪后输出图片的尺寸大小
        .withOptions(
            UCrop.Options()
                .apply {
                    setHideBottomControls(true)// 是否隐藏底部工具栏
                    setShowCropGrid(false)// 是否显示裁剪框网格
                    setStatusBarColor(Color.WHITE)
                    setCircleDimmedLayer(circleRoundStyle)// 背景圆环
                    // Quality on a 0 to 100 scale.
                    setCompressionQuality(70)
                }
        )
        .start(requireContext(), this, reqCode)
}

@Deprecated("废弃", ReplaceWith("使用NiNavigate"))
fun FragmentActivity.isSupportActivity(): SupportActivity? {
    return this as? SupportActivity
}

/**
 * Matches prefixes in list order, so a tab route followed by a query string or extra path still
 * counts. Returns the first matching index, or -1 when none matches.
 */
private fun String.indexOfHomeRoute(): Int {
    homeRouteName.forEachIndexed { index, name ->
        if (startsWith(name)) {
            return index
        }
    }
    return -1
}

@Deprecated("废弃", ReplaceWith("使用NiNavigate"))
fun String.routeTransformFragment(bundle: Bundle): SupportFragment? {
    LogUtil.log("路由跳转 routeName : $this")
    try {
        // navigation() without a context returns the routed object, which may be a fragment, a
        // service or null.
        val postcard = ARouter.getInstance().build(Uri.parse(this)).with(bundle)
        val service = postcard.navigation()
        if (service != null && service is SupportFragment) {
            return service
        }
    } catch (e: Exception) {
        LogUtil.log("路由异常 : $e")
    }
    return null
}

// ==========================================================Common==========================================================

val LightAgent.statusBarHeight: Int
    get() = context.statusBarHeight

val LightAgent.toolbarHeight: Int
    get() = context.toolbarHeight

val BaseViewCell.statusBarHeight: Int
    get() = context.statusBarHeight

val Fragment.statusBarHeight: Int
    get() = requireContext().statusBarHeight

val Fragment.toolbarHeight: Int
    get() = requireContext().toolbarHeight

val Context.statusBarHeight: Int
    get() = this.getDimensionByName("status_bar_height")

val Context.toolbarHeight: Int
    get() = 44.dp

/**
 * Looks up an "android" dimen by name in the system resources and reads it twice, once through the
 * app's resources and once through the system's. If the system value is at least the app value,
 * the system value is used. Otherwise the app value is scaled by system density over app density
 * and rounded half away from zero: 72 px at densities 2 and 3 gives 72*2/3 = 48. Returns 0 when
 * the name is not found.
 */
private fun Context.getDimensionByName(name: String): Int {
    try {
        val res = Resources.getSystem()
        val resourceId = res.getIdentifier(name, "dimen", "android")
        if (resourceId > 0) {
            val sysSize = resources.getDimensionPixelSize(resourceId)
            val browserSize = res.getDimensionPixelSize(resourceId)
            return if (browserSize >= sysSize) {
                browserSize
            } else {
                val unitDen = resources.displayMetrics.density
                val scaled = sysSize * res.displayMetrics.density / unitDen
                (if (scaled >= 0) scaled + 0.5f else scaled - 0.5f).toInt()
            }
        }
    } catch (e: Resources.NotFoundException) {
    }
    return 0
}

fun isJsonDifferent(any1: Any, any2: Any) = try {
    // Equality depends on the JSON text, so field order and serializer settings decide the result;
    // any serialization failure counts as different.
    JSON.toJSONString(any1).md5() != JSON.toJSONString(any2).md5()
} catch (e: Exception) {
    true
}

fun Fragment.replaceFragment(@IdRes containerViewId: Int, fragment: Fragment) {
    try {
        // The fragment is tagged with its canonical class name. commitAllowingStateLoss lets the
        // commit run after state is saved, and any exception is only printed.
        childFragmentManager.beginTransaction().replace(containerViewId, fragment, fragment::class.java.canonicalName).commitAllowingStateLoss()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

// 自身不是有效埋点页面时，向上查找父Fragment
fun NiFragment.getUbtPage(): UbtPage? {
    if (this is UbtPage && getPageId() != 0) {
        return this
    }
    val parent = parentFragment
    // The walk ends with null at the first ancestor that is not a NiFragment, even if a fragment
    // higher up would qualify.
    if (parent != null && parent is NiFragment) {
        return parent.getUbtPage()
    }
    return null
}

fun LightAgent.getUbtPage(): UbtPage? {
    (hostFragment as? NiFragment)?.let {
        return it.getUbtPage() // 这里走的是NiFragment.getUbtPage
    }
    return null
}

fun BaseViewCell.getUbtPage(): UbtPage? {
    ((context as AppCompatActivity).supportFragmentManager.topFragment() as? NiFragment)?.let {
        return it.getUbtPage() // 这里走的是NiFragment.getUbtPage
    }
    return null
}

/** The helpers above as the pages call them: NavHelper.x(receiver, ...). */
object NavHelper {
    fun getUbtPage(agent: LightAgent) = agent.getUbtPage()
    fun getUbtPage(cell: BaseViewCell) = cell.getUbtPage()
    fun replaceFragment(fragment: Fragment, @IdRes containerViewId: Int, child: Fragment) = fragment.replaceFragment(containerViewId, child)
    fun startFragment(agent: CommonLightAgent, routeName: String, bundle: Bundle = Bundle()) = agent.startFragment(routeName, bundle)
    /**
     * Only the default arguments are passed on, with no replace and no reqCode, so this call takes
     * either the home-tab path or the routeInActivity path.
     */
    fun startFragment(fragment: CommonFragment, routeName: String, bundle: Bundle = Bundle()) = fragment.startFragment(routeName, bundle)
    fun getStatusBarHeight(fragment: Fragment) = fragment.statusBarHeight
    fun routeToFragment(url: String, bundle: Bundle) = url.routeTransformFragment(bundle)
}
