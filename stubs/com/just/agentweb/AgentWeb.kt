// Stand-in for AgentWeb (com.just.agentweb), which no registry serves: the members the project
// calls, on the platform WebView. The builder puts the web view into the given parent, with a thin
// progress bar and the error page that shows when the main frame fails to load (a tap on it
// reloads); pages reach the app's objects through the WebView's own JavaScript interfaces.
package com.just.agentweb

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import org.json.JSONObject

class AgentWeb internal constructor(
    webView: WebView,
    settings: IAgentWebSettings<*>?,
    private val indicator: ProgressBar?,
    private val errorView: View?,
    private val interceptUnknownUrl: Boolean
) {
    /** The platform WebView already lets pages call only @JavascriptInterface methods. */
    enum class SecurityType { STRICT_CHECK }

    val webCreator = WebCreator(webView)
    val urlLoader = UrlLoader(webView)
    val jsAccessEntrace = JsAccessEntrace(webView)
    val webLifeCycle = WebLifeCycle(webView)
    val agentWebSettings: IAgentWebSettings<*> = settings ?: object : AbsAgentWebSettings() {
        override fun bindAgentWebSupport(agentWeb: AgentWeb) {}
    }

    /** Asked before a download starts; none is set by the builder. */
    val permissionInterceptor: PermissionInterceptor? = null

    init {
        (agentWebSettings as? AbsAgentWebSettings)?.bind(this)
    }

    /** Back goes back in the page history while there is one. */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        val webView = webCreator.webView
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    internal fun showProgress(progress: Int) {
        indicator?.progress = progress
        indicator?.visibility = if (progress < 100) View.VISIBLE else View.GONE
    }

    internal fun showError() {
        errorView?.visibility = View.VISIBLE
    }

    /** A link to another app (a scheme the WebView can't load) is dropped when so asked. */
    internal fun intercepts(url: String?): Boolean =
        interceptUnknownUrl && url != null && Uri.parse(url).scheme !in WEB_SCHEMES

    companion object {
        private val WEB_SCHEMES = setOf("http", "https", "file", "about", "data", "javascript")

        @JvmStatic
        fun with(activity: Activity) = AgentBuilder(activity)

        @JvmStatic
        fun with(fragment: Fragment) = AgentBuilder(fragment.requireActivity())
    }
}

class AgentBuilder internal constructor(private val activity: Activity) {
    private var parent: ViewGroup? = null
    private var layoutParams: ViewGroup.LayoutParams? = null
    private var webView: WebView? = null
    private var settings: IAgentWebSettings<*>? = null
    private var webViewClient: WebViewClient? = null
    private var chromeClient: WebChromeClient? = null
    private var indicator = false
    private var errorLayout = 0
    private var errorClickId = -1
    private var interceptUnknownUrl = false
    private val interfaces = ArrayList<Pair<String, Any>>()

    fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
        this.parent = parent
        this.layoutParams = layoutParams
    }

    fun useDefaultIndicator() = apply { indicator = true }
    fun setWebView(webView: WebView) = apply { this.webView = webView }
    fun setAgentWebWebSettings(settings: IAgentWebSettings<*>?) = apply { this.settings = settings }
    fun setWebViewClient(client: WebViewClient) = apply { webViewClient = client }
    fun setWebChromeClient(client: WebChromeClient) = apply { chromeClient = client }
    fun setSecurityType(type: AgentWeb.SecurityType) = this

    /** The layout shown over the page when it fails to load; a tap on clickId (-1: anywhere) reloads. */
    fun setMainFrameErrorView(layout: Int, clickId: Int) = apply {
        errorLayout = layout
        errorClickId = clickId
    }

    /** Pages never open other apps here, DISALLOW being the only way. */
    fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays) = this
    fun interceptUnkownUrl() = apply { interceptUnknownUrl = true }
    fun addJavascriptInterface(name: String, obj: Any) = apply { interfaces += name to obj }

    fun createAgentWeb(): PreAgentWeb {
        val view = webView ?: WebView(activity)
        val frame = FrameLayout(activity)
        frame.addView(view, FrameLayout.LayoutParams(-1, -1))
        val bar = if (!indicator) null else ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).also {
            it.max = 100
            frame.addView(it, FrameLayout.LayoutParams(-1, (3 * activity.resources.displayMetrics.density).toInt()))
        }
        val error = if (errorLayout == 0) null else LayoutInflater.from(activity).inflate(errorLayout, frame, false).also {
            it.visibility = View.GONE
            frame.addView(it)
        }
        val agentWeb = AgentWeb(view, settings, bar, error, interceptUnknownUrl)
        error?.let { page ->
            (if (errorClickId == -1) page else page.findViewById<View>(errorClickId))?.setOnClickListener {
                page.visibility = View.GONE
                agentWeb.urlLoader.reload()
            }
        }
        interfaces.forEach { (name, obj) -> view.addJavascriptInterface(obj, name) }
        view.webViewClient = (webViewClient ?: WebViewClient()).also { it.agentWeb = agentWeb }
        view.webChromeClient = (chromeClient ?: WebChromeClient()).also { it.agentWeb = agentWeb }
        parent?.addView(frame, layoutParams)
        return PreAgentWeb(agentWeb)
    }
}

class PreAgentWeb internal constructor(private val agentWeb: AgentWeb) {
    fun ready() = this
    fun get() = agentWeb
}

class WebCreator internal constructor(val webView: WebView)

class UrlLoader internal constructor(private val webView: WebView) {
    fun loadUrl(url: String?) {
        if (url != null) webView.loadUrl(url)
    }

    fun reload() = webView.reload()
}

class JsAccessEntrace internal constructor(private val webView: WebView) {
    fun callJs(js: String) = webView.evaluateJavascript(js.removePrefix("javascript:"), null)

    /** Calls the page's function method with each parameter as a JavaScript string. */
    fun quickCallJs(method: String, vararg params: String) =
        callJs(params.joinToString(",", "$method(", ")") { JSONObject.quote(it) })
}

class WebLifeCycle internal constructor(private val webView: WebView) {
    fun onResume() = webView.onResume()
    fun onPause() = webView.onPause()

    fun onDestroy() {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }
}

interface IAgentWebSettings<T : WebSettings> {
    val webSettings: T
}

interface WebListenerManager {
    fun setDownloader(webView: WebView, downloadListener: DownloadListener?): WebListenerManager
}

/** Turns on what the app's pages need (JavaScript, DOM storage) and sets the download listener. */
abstract class AbsAgentWebSettings : IAgentWebSettings<WebSettings>, WebListenerManager {
    protected lateinit var mAgentWeb: AgentWeb
    override val webSettings: WebSettings get() = mAgentWeb.webCreator.webView.settings

    abstract fun bindAgentWebSupport(agentWeb: AgentWeb)

    override fun setDownloader(webView: WebView, downloadListener: DownloadListener?): WebListenerManager {
        webView.setDownloadListener(downloadListener)
        return this
    }

    internal fun bind(agentWeb: AgentWeb) {
        mAgentWeb = agentWeb
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        bindAgentWebSupport(agentWeb)
        setDownloader(agentWeb.webCreator.webView, null)
    }
}

interface PermissionInterceptor {
    /** True stops the action, which needs the permissions, for the page at url. */
    fun intercept(url: String?, permissions: Array<String>, action: String): Boolean
}

/** Hands a page's downloads to the system's DownloadManager, into the public Downloads folder. */
class DefaultDownloadImpl private constructor(
    private val context: Context,
    private val permissionInterceptor: PermissionInterceptor?
) : DownloadListener {
    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        val permissions = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permissionInterceptor?.intercept(url, permissions, "download") == true) return
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType(mimetype)
            .addRequestHeader("User-Agent", userAgent)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype))
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity, webView: WebView, permissionInterceptor: PermissionInterceptor?): DownloadListener =
            DefaultDownloadImpl(activity.applicationContext, permissionInterceptor)
    }
}

object DefaultWebClient {
    enum class OpenOtherPageWays { DISALLOW }
}

/** The base of the app's page clients: drops links to other apps and shows the error page. */
open class WebViewClient : android.webkit.WebViewClient() {
    internal var agentWeb: AgentWeb? = null

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = agentWeb?.intercepts(url) == true

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        agentWeb?.intercepts(request?.url?.toString()) == true

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        if (request?.isForMainFrame == true) agentWeb?.showError()
    }
}

/** The base of the app's chrome clients: moves the progress bar. */
open class WebChromeClient : android.webkit.WebChromeClient() {
    internal var agentWeb: AgentWeb? = null

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        agentWeb?.showProgress(newProgress)
    }

    /** The file choosers of WebViews before Android 5 (the platform keeps the third one). */
    open fun openFileChooser(valueCallback: ValueCallback<Uri>?) {}
    open fun openFileChooser(valueCallback: ValueCallback<Any>?, acceptType: String?) {}
}

/** The platform WebView; the fix for Android 5.0's WebView resources is not needed past it. */
open class LollipopFixedWebView(context: Context) : WebView(context)
