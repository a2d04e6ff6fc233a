/*
 * Extends LightAgent with helpers for the hosting AbsBaseFragment's SmartRefreshLayout, a loading
 * dialog, camera and album pickers, whiteboard subscriptions and a coroutine scope. In onCreate it
 * subscribes to the "Refresh" and "LoadMore" keys and forwards them to overridable listeners. Each
 * whiteboard subscription is kept in mSubscriptionList and unsubscribed in onDestroy, which also
 * dismisses the dialog and cancels the scope. startCamera and startAlbum store a request code;
 * onActivityResult matches it and rewrites the returned Intent in place, so code reading it after
 * super sees YcPhoto objects under "PhotosResult".
 */
package com.evdalin.common.shield.agent

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.shield.agent.LightAgent
import com.dianping.shield.entity.PageDividerThemeParams
import com.huantansheng.easyphotos.Builder.AlbumBuilder
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.YcPhoto
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.evdalin.common.R
import com.evdalin.common.component.GlideImageEngine
import com.evdalin.common.shield.fragment.AbsBaseFragment
import com.evdalin.common.shield.page_container.CommonPageContainer
import app.placeorder.colors.ColorUtil
import app.popup.progress.LoadingDialog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import rx.Subscription

/**
 * 轻量级的Agent
 * 可以根据实际情况自行扩充
 */
open class CommonLightAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : LightAgent(fragment, bridge, pageContainer), CoroutineScope {
    /**
     * At most one dialog is held; showLoading dismisses the old one before replacing it, so
     * repeated calls do not stack dialogs.
     */
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Last code passed to startCamera or startAlbum, 0 before either runs; onActivityResult
     * ignores results with any other code.
     */
    private var mRequestCode = 0

    /**
     * Public because the inline reified subscribeObjWhiteBoard touches it, and a public inline
     * function cannot reach private members.
     */
    val mSubscriptionList = ArrayList<Subscription>()

    fun getRecyclerViewContainer(): ViewGroup? {
        // Null when the fragment is not an AbsBaseFragment, the list view is absent, or its parent
        // is not a ViewGroup.
        return (fragment as? AbsBaseFragment)?.refreshListView?.parent as? ViewGroup
    }

    fun getRefreshViewContainer(): ViewGroup? {
        return (fragment as? AbsBaseFragment)?.smartRefreshLayout?.parent as? ViewGroup
    }

    val commonPageContainer: CommonPageContainer?
        get() = pageContainer as? CommonPageContainer

    fun getContainerFragment(): AbsBaseFragment? = fragment as? AbsBaseFragment
    /**
     * A property getter named getContainerFragment would clash on the JVM with the function above,
     * so the getter is renamed.
     */
    val containerFragment: AbsBaseFragment? @JvmName("containerFragment") get() = getContainerFragment()
    private fun getCommonRefreshView(): SmartRefreshLayout? {
        return (fragment as? AbsBaseFragment)?.smartRefreshLayout
    }

    // 只回调类型为T的数据
    inline fun <reified T> subscribeObjWhiteBoard(key: String, noinline block: (T) -> Unit) {
        // The is T check works only because T is reified; values of other types are dropped, e.g.
        // with T = String an Int posted to the key never reaches block.
        val subscribe =
            whiteBoard?.getObservable(key)?.subscribe { if (it is T) block(it) }
        // Stored so onDestroy can unsubscribe it; with no whiteBoard nothing is subscribed or
        // stored.
        subscribe?.run {
            mSubscriptionList.add(this)
        }
    }

    fun subscribeWhiteBoard(key: String, block: (Any) -> Unit) {
        // Unlike the typed variant, every emitted value reaches block as Any.
        val subscribe = whiteBoard?.getObservable(key)?.subscribe { block(it) }
        subscribe?.run {
            mSubscriptionList.add(this)
        }
    }

    open fun showLoading(text: String = "请稍后...") {
        mLoadingDialog?.dismiss()
        mLoadingDialog = LoadingDialog(context)
        mLoadingDialog?.setMessage(text)
        mLoadingDialog?.show()
    }

    open fun dismissLoading() {
        // The dialog reference is kept after dismissing; only onDestroy clears it.
        mLoadingDialog?.dismiss()
    }

    fun startCamera(requestCode: Int) {
        mRequestCode = requestCode
        val builder: AlbumBuilder = EasyPhotos.createCamera(fragment)
        // The authority is the package name plus ".fileprovider", so a provider with that
        // authority has to exist for the camera file.
        builder.setFileProviderAuthority(context.packageName + ".fileprovider")
        builder.start(mRequestCode)
    }

    /** isShowCamera 是否支持摄像头 */
    fun startAlbum(requestCode: Int, isShowCamera: Boolean = false, maxPicCount: Int = 1) {
        // Stored before launching so onActivityResult can recognise the matching result.
        mRequestCode = requestCode
        val builder: AlbumBuilder = EasyPhotos.createAlbum(fragment, isShowCamera, GlideImageEngine.getInstance())
        builder.setFileProviderAuthority(context.packageName + ".fileprovider")
        // With the defaults one picture can be chosen and the puzzle menu is hidden.
        builder.setCount(maxPicCount)
        builder.setPuzzleMenu(false)
        builder.start(mRequestCode)
    }

    /**
     * Run for each value posted to the "Refresh" key, via the subscription made in onCreate; does
     * nothing by default.
     */
    open fun onRefreshListener() {

    }

    open fun onLoadMoreListener() {

    }

    /** 自动刷新 */
    open fun autoRefresh() {
        getCommonRefreshView()?.autoRefresh()
    }

    /** 结束刷新 */
    open fun finishRefresh() {
        getCommonRefreshView()?.finishRefresh()
    }

    open fun finishLoadMore() {
        getCommonRefreshView()?.finishLoadMore()
    }

    /** Whether a pull refreshes the page, as last set here. */
    var enableRefresh = false
        /**
         * Setting stores the value and forwards it; calling setEnableRefresh directly changes the
         * view but not this field.
         */
        @JvmName("enableRefresh") set(value) { field = value; setEnableRefresh(value) }

    /** Whether the page loads more at its end, as last set here. */
    var enableLoadMore = false
        @JvmName("enableLoadMore") set(value) { field = value; setEnableLoadMore(value) }

    open fun setEnableRefresh(enabled: Boolean) {
        getCommonRefreshView()?.setEnableRefresh(enabled)
    }

    open fun setEnableLoadMore(enabled: Boolean) {
        getCommonRefreshView()?.setEnableLoadMore(enabled)
    }

    open fun setNoMoreData(enabled: Boolean) {
        getCommonRefreshView()?.setNoMoreData(enabled)
    }

    open fun finishLoadMoreWithNoMoreData() {
        getCommonRefreshView()?.finishLoadMoreWithNoMoreData()
    }

    fun createView(layoutId: Int): View {
        // With a null root the XML root's layout params are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The posted value is ignored; any emission on the key triggers the listener.
        subscribeWhiteBoard("Refresh") {
            onRefreshListener()
        }
        subscribeWhiteBoard("LoadMore") {
            onLoadMoreListener()
        }
    }

    override fun onDestroy() {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
        // Subscriptions are unsubscribed but the list is not cleared; the scope is cancelled
        // before super.onDestroy.
        for (subscription in mSubscriptionList) {
            subscription?.unsubscribe()
        }
        //协程结束
        cancel()

        super.onDestroy()
    }

    /** 协程语法糖... */
    suspend fun <T> subscribeLoading(block: suspend () -> T): T {
        // The dialog is shown on Main because it touches views.
        withContext(Dispatchers.Main) {
            showLoading()
        }
        // The finally dismisses the dialog even when block throws or is cancelled; NonCancellable
        // lets that withContext still run in a cancelled coroutine.
        val result = try {
            block()
        } finally {
            withContext(NonCancellable + Dispatchers.Main) {
                dismissLoading()
            }
        }
        // Only reached on success: a block taking 1 s resumes the caller about 1.4 s after the
        // call.
        delay(400)
        return result
    }

    suspend fun <T> subscribeLoadingMain(block: suspend () -> T): T {
        withContext(Dispatchers.Main) {
            showLoading()
        }
        val t = try {
            // Unlike subscribeLoading, block runs on Main rather than in the caller's context.
            withContext(Dispatchers.Main) {
                block()
            }
        } finally {
            withContext(NonCancellable + Dispatchers.Main) {
                dismissLoading()
            }
        }
        delay(400)
        return t
    }

    // 协程异常统一记录并上报
    override val coroutineContext: CoroutineContext = (SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, exception ->
        LogUtil.logThrowable(exception)
        // Uncaught exceptions from coroutines in this scope are logged and reported; SupervisorJob
        // keeps one failing child from cancelling the others.
        CrashReport.postCatchedException(exception)
    })

    /**
     * Defaults to the colorF5F5F5 resource; the solid shape becomes the page divider spacing.
     */
    fun dividerSpaceDrawable(@ColorInt color: Int = ColorUtil.getColor(R.color.colorF5F5F5)) {
        val shape = GradientDrawable()
        shape.setColor(color)
        val space = PageDividerThemeParams.spaceDrawable(shape)
        feature.setPageDividerTheme(space)
    }


    /**
     * Passes the flag to needFirstHeader, so it sets the first-header option of the divider theme.
     */
    fun dividerNeedLastHeader(needHeaderFooter: Boolean) {
        val spaceFooterHeight = PageDividerThemeParams.needFirstHeader(needHeaderFooter)
        feature.setPageDividerTheme(spaceFooterHeight)
    }

    fun dividerNeedLastFooter(needLastFooter: Boolean) {
        val spaceFooterHeight = PageDividerThemeParams.needLastFooter(needLastFooter)
        feature.setPageDividerTheme(spaceFooterHeight)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 成功并且当前Agent和请求的requestCode相同才响应
        if (Activity.RESULT_OK == resultCode && requestCode == mRequestCode && data != null) {
            // EasyPhotos places the picked photos under this key.
            var resultPhotos: List<Photo>? = data.getParcelableArrayListExtra("keyOfEasyPhotosResult")
            // Stays empty when the extra is missing, and is still written back.
            var photos = ArrayList<YcPhoto>()
            if (resultPhotos != null) {
                for (photo in resultPhotos) {
                    photos.add(YcPhoto(photo.uri))
                }
            }
            // The same Intent now holds only YcPhoto objects built from each uri, e.g. two picked
            // photos become two YcPhoto entries.
            data.removeExtra("keyOfEasyPhotosResult")
            data.putParcelableArrayListExtra("PhotosResult", photos)
        }
    }

}
