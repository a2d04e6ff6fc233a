/*
 * Base fragment that ties page chrome, status-bar styling, a shared loading dialog and a coroutine
 * scope to the fragment lifecycle. In onViewCreated it injects the routed title, makes the root
 * view consume unhandled touches, and applies the white toolbar style. Fragmentation's lazy-init
 * callback then calls initData, which by default calls onLoadData. Lifecycle callbacks are logged
 * to Bugly and forwarded to an ImmersionProxy that holds this fragment as its ImmersionOwner. All
 * coroutines share one SupervisorJob: onDestroyView cancels its children and onDestroy cancels the
 * job itself.
 */
package com.evdalin.common.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.ImmersionOwner
import com.gyf.immersionbar.components.ImmersionProxy
import app.popup.progress.LoadingDialog
import com.pellalix.viewmodel.business.log.LogUtil
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport
import com.evdalin.common.R

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import me.yokeyword.fragmentation.SupportFragment

/**
 * 封装Fragment的常用操作，包括标题栏、状态栏的基本样式设置等。
 * 如果需要更改状态栏样式，请重写[isLightStatusBar]方法。
 */
@Deprecated("使用NiFragment")
abstract class CommonFragment : SupportFragment(), CoroutineScope, ImmersionOwner, View.OnTouchListener {

    /**
     * 文本标题信息
     */
    @JvmField
    @Autowired(name = "title")
    var title = ""

    /**
     * 自定义全局的加载窗口
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Built once per instance. SupervisorJob keeps one failing child from cancelling its siblings,
     * and Main makes launches run on the UI thread by default. Uncaught failures in launched
     * coroutines go to CoroutineErrorHandler instead of crashing.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Main + CoroutineErrorHandler(CoroutineExceptionHandler)

    /**
     * Created with this at construction, and each lifecycle override below forwards to it.
     */
    private val lifecycleDelegate = ImmersionProxy(this)

    init {
        // Gives every instance a non-null argument bundle, which the autowired injector
        // dereferences with !!. A caller that sets arguments later replaces this bundle.
        arguments = Bundle()
    }

    /**
     * 全局协程异常处理：记录日志并上报
     */
    internal class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        /**
         * Registered under CoroutineExceptionHandler's key, so it is the handler this scope uses.
         * It only logs and reports the throwable and does not rethrow it.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogUtil.instance.logThrowable(exception)
            CrashReport.postCatchedException(exception)
        }
    }

    /**
     * 是否正在显示loading加载提示
     */
    protected open fun isLoading(): Boolean {
        // Returns false when no dialog has been shown yet, or after onDestroyView has cleared the
        // reference.
        return loadingDialog?.isShowing == true
    }

    /**
     * 隐藏展示loading加载提示框
     */
    protected open fun hideLoading() {
        // Does nothing when no dialog exists. The reference is kept, so isLoading then reports
        // false through isShowing.
        loadingDialog?.dismiss()
    }

    /**
     * 隐藏Toolbar
     */
    protected open fun hideToolbar() {
        // requireView throws before the view exists or after it is destroyed, unlike the view?.
        // lookups in the setters below. The layout must contain R.id.ll_toolbar.
        val toolbarLayout = requireView().findViewById<LinearLayout>(R.id.ll_toolbar)
        toolbarLayout.visibility = View.GONE
    }

    /**
     * 设置浅色状态栏
     */
    protected open fun setLightStatusBar() {
        // When dark status-bar icons are supported they are requested directly. Otherwise the 0.2f
        // alpha argument is passed along with the dark-font request. In both branches, init
        // applies the settings.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this).apply {
                statusBarDarkFont(true)
                statusBarView(getStatusBarView())
                init()
            }
        } else {
            ImmersionBar.with(this).apply {
                statusBarDarkFont(true, 0.2f)
                statusBarView(getStatusBarView())
                init()
            }
        }
    }

    /**
     * 设置深色状态栏
     */
    protected open fun setDarkStatusBar() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(false)
            statusBarView(getStatusBarView())
            init()
        }
    }

    /**
     * 设置白色的返回按钮
     *
     * @return base fragment
     */
    protected open fun setWhiteBackIcon(): CommonFragment {
        // Both lookups use view?., so without a view this does nothing and still returns this for
        // chaining.
        val appCompatImageView = view?.findViewById<AppCompatImageView>(R.id.iv_back)
        appCompatImageView?.setImageResource(R.drawable.icon_back_white)
        // The listener rechecks isAdded because a click can arrive after detach, when
        // requireActivity would throw. Each call replaces the previous listener.
        view?.findViewById<AppCompatImageView>(R.id.iv_back)?.setOnClickListener { v ->
            if (isAdded) {
                requireActivity().onBackPressed()
            }
        }
        return this
    }

    /**
     * 设置黑色返回按钮
     *
     * @return base fragment
     */
    protected open fun setBlackBackIcon(): CommonFragment {
        // Same flow as setWhiteBackIcon, but with the black drawable.
        val appCompatImageView = view?.findViewById<AppCompatImageView>(R.id.iv_back)
        appCompatImageView?.setImageResource(R.drawable.icon_back_black)
        view?.findViewById<AppCompatImageView>(R.id.iv_back)?.setOnClickListener { v ->
            if (isAdded) {
                requireActivity().onBackPressed()
            }
        }
        return this
    }

    /**
     * 显示Toolbar
     */
    protected open fun showToolbar() {
        val toolbarLayout = requireView().findViewById<LinearLayout>(R.id.ll_toolbar)
        toolbarLayout.visibility = View.VISIBLE
    }

    /**
     * Passed to statusBarView by both status-bar setters. Returns null when the layout has no
     * R.id.status_bar or the view is gone.
     */
    protected open fun getStatusBarView(): View? {
        return view?.findViewById(R.id.status_bar)
    }

    /**
     * 将标题栏背景色设置为透明色
     *
     * @param title the title(标题)
     */
    protected open fun setTransparentTitle(title: String?) {
        // Back-icon visibility is set last from shouldShowBackIcon. A subclass that returns false
        // gets an INVISIBLE icon, even though setWhiteBackIcon just assigned its image and
        // listener.
        setToolbarColorRes(android.R.color.transparent)
        setWhiteBackIcon()
        setWhiteTitleText(title)
        setBackIconVisible(shouldShowBackIcon())
    }

    /**
     * 将标题栏设置为白色并根据参数显示返回按钮
     *
     * @param title the title
     */
    protected open fun setWhiteTitle(title: String?) {
        // Default style applied from onViewCreated with the autowired title: a white bar, a black
        // back icon and 333333 title text.
        setToolbarColorRes(R.color.colorFFFFFF)
        setBlackBackIcon()
        setDarkTitleText(title)
        setBackIconVisible(shouldShowBackIcon())
    }

    /**
     * 设置白色标题
     *
     * @param title the title
     * @return base fragment
     */
    protected open fun setWhiteTitleText(title: String?): CommonFragment {
        // A null title shows as empty text. The colour call does its own lookup of tv_title.
        view?.findViewById<AppCompatTextView>(R.id.tv_title)?.text = title ?: ""
        setTitleColor(R.color.colorFFFFFF)
        return this
    }

    /**
     * 设置深色标题
     *
     * @param title the title
     * @return base fragment
     */
    protected open fun setDarkTitleText(title: String?): CommonFragment {
        view?.findViewById<AppCompatTextView>(R.id.tv_title)?.text = title ?: ""
        setTitleColor(R.color.color333333)
        return this
    }

    /**
     * 显示加载提示框。
     */
    protected open fun showLoading(text: String = "请稍后...") {
        // Dismisses any open dialog before creating a new one, so repeated calls leave one dialog
        // showing and loadingDialog refers to the latest. requireContext throws if the fragment is
        // not attached.
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialog(requireContext())
        loadingDialog?.setMessage(text)
        loadingDialog?.show()
    }

    /**
     * 是否显示返回按钮
     */
    protected open fun shouldShowBackIcon(): Boolean {
        return true
    }

    /**
     * 子类是否需要设置浅色状态栏模式
     *
     * @return 默认浅色状态栏
     */
    protected open fun isLightStatusBar(): Boolean = true //默认浅色背景

    /**
     * Returning false also turns immersion off, because immersionBarEnabled returns this value.
     */
    open fun isSwipeBackEnabled(): Boolean = true

    /**
     * 根据[isLightStatusBar]设置状态栏样式
     */
    override fun initImmersionBar() {
        // isLightStatusBar defaults to true, so pages get dark icons on a light bar unless they
        // override it.
        if (isLightStatusBar()) {
            setLightStatusBar()
        } else {
            setDarkStatusBar()
        }
    }

    override fun immersionBarEnabled(): Boolean = isSwipeBackEnabled()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each lifecycle breadcrumb is tagged with the concrete subclass name.
        BuglyLog.d(javaClass.simpleName, "onActivityCreated")
        lifecycleDelegate.onActivityCreated(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        lifecycleDelegate.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BuglyLog.d(javaClass.simpleName, "onCreate")
        lifecycleDelegate.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        BuglyLog.d(javaClass.simpleName, "onDestroy")
        // Cancels the whole SupervisorJob, not just its children. After this, any launch on the
        // scope starts already cancelled.
        cancel()
        super.onDestroy()
        lifecycleDelegate.onDestroy()
    }

    override fun onDestroyView() {
        BuglyLog.d(javaClass.simpleName, "onDestroyView")
        // The dialog is built from the fragment's context, so it is closed together with the view.
        // Clearing the field makes isLoading false, and the next view starts with a fresh dialog.
        hideLoading()
        loadingDialog = null
        // This cancels the SupervisorJob's children only, so the scope stays usable when the view
        // is recreated.
        coroutineContext.cancelChildren() //结束所有协程
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        lifecycleDelegate.onHiddenChanged(hidden)
    }

    override fun onInvisible() {
    }

    override fun onPause() {
        super.onPause()
        BuglyLog.d(javaClass.simpleName, "onPause")
        lifecycleDelegate.onPause()
    }

    override fun onResume() {
        super.onResume()
        BuglyLog.d(javaClass.simpleName, "onResume")
        lifecycleDelegate.onResume()
    }

    override fun onLazyAfterView() {
    }

    /** The page's first load, once its view is set up and shown (Fragmentation's lazy init); pages name it either way. */
    protected open fun onLoadData(savedInstanceState: Bundle?) {}

    /**
     * A subclass that overrides initData without calling super stops onLoadData from running.
     */
    protected open fun initData(savedInstanceState: Bundle?) = onLoadData(savedInstanceState)

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initData(savedInstanceState)
    }

    override fun onLazyBeforeView() {
    }

    override fun onVisible() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 依赖注入
        ARouter.getInstance().inject(this)
        // Child views see touches first, so only touches they leave unhandled reach onTouch, which
        // consumes them.
        view.setOnTouchListener(this)
        setWhiteTitle(title)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lifecycleDelegate.setUserVisibleHint(isVisibleToUser)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true //将点击事件都拦住
    }

    /**
     * 统一加载样式，执行完成后自动关闭加载提示
     *
     * @param block 网络请求等挂起耗时函数
     */
    open suspend fun <T> subscribeLoading(block: suspend () -> T): T {
        // Shows the dialog on Main, runs block on IO, then hides the dialog. An exception from
        // block propagates only after the finally step has run.
        withContext(Dispatchers.Main) {
            showLoading()
        }
        val result = try {
            withContext(Dispatchers.IO) {
                block()
            }
        } finally {
            // NonCancellable lets the dialog close even when the caller was cancelled while block
            // was running.
            withContext(NonCancellable + Dispatchers.Main) {
                hideLoading()
            }
        }
        // The delay runs only on success, so a result returns 400 ms after the dialog is hidden.
        // Cancellation during this wait throws instead of returning.
        delay(400L)
        return result
    }

    /**
     * @param block 挂起耗时函数
     */
    suspend fun <T> subscribeLoadingMain(block: suspend () -> T): T {
        // Same as subscribeLoading, except that block stays on Main, so any blocking work inside
        // it runs on the UI thread. Unlike subscribeLoading, this method is not open.
        withContext(Dispatchers.Main) {
            showLoading()
        }
        val result = try {
            withContext(Dispatchers.Main) {
                block()
            }
        } finally {
            withContext(NonCancellable + Dispatchers.Main) {
                hideLoading()
            }
        }
        delay(400L)
        return result
    }

    /**
     * 修改标题色
     *
     * @param colorRes the color res
     * @return this
     */
    protected open fun setTitleColor(@ColorRes colorRes: Int): CommonFragment {
        // The argument is evaluated only when tv_title is found, so requireContext is reached only
        // while a view exists.
        view?.findViewById<AppCompatTextView>(R.id.tv_title)?.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
        return this
    }

    /**
     * 修改Toolbar背景色
     *
     * @param colorRes the color res
     * @return this
     */
    protected open fun setToolbarColorRes(@ColorRes colorRes: Int): CommonFragment {
        view?.findViewById<LinearLayout>(R.id.ll_toolbar)?.setBackgroundColor(ContextCompat.getColor(requireContext(), colorRes))
        return this
    }

    /**
     * 设置是否显示返回按钮
     *
     * @param show the show
     * @return this
     */
    protected open fun setBackIconVisible(show: Boolean): CommonFragment {
        // INVISIBLE rather than GONE keeps the icon's space in the toolbar layout.
        if (show)
            view?.findViewById<AppCompatImageView>(R.id.iv_back)?.visibility = View.VISIBLE
        else
            view?.findViewById<AppCompatImageView>(R.id.iv_back)?.visibility = View.INVISIBLE
        return this
    }

    /**
     * 修改Toolbar背景色
     *
     * @param color the color
     * @return this
     */
    protected open fun setToolbarColor(@ColorInt color: Int): CommonFragment {
        // Takes a packed ARGB int, not a resource id. Passing an R.color id here would paint that
        // id's raw number as a colour.
        view?.findViewById<LinearLayout>(R.id.ll_toolbar)?.setBackgroundColor(color)
        return this
    }

}
