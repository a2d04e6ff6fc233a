/*
 * A base screen that builds an AgentWeb browser during onInitViews and places it in a container
 * each subclass supplies. Back navigation, key events and the pause, resume and destroy calls are
 * routed to the browser. Subclasses receive page titles through onReceivedTitle2. getAgentWeb
 * returns null until onInitViews has run, so subclasses must call super before using it. Page
 * starts and progress are only logged, opening other pages outside the browser is disallowed, and
 * unknown URL schemes are intercepted.
 */
package com.ixbenix.web

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultDownloadImpl
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.LollipopFixedWebView
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebListenerManager
import com.just.agentweb.WebViewClient
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.log.LogUtil
import com.evdalin.common.base.BaseActivity

abstract class BaseWebActivity : BaseActivity() {
    private var agentWeb: AgentWeb? = null

    override fun onInitViews() {
        super.onInitViews()
        // LayoutParams(-1, -1) uses MATCH_PARENT, so the web view fills the container in both
        // directions.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(getWebContainer(), FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setWebView(LollipopFixedWebView(this))
            .setAgentWebWebSettings(createWebSettings(this))
            .setWebViewClient(pageClient)
            .setWebChromeClient(chromeClient)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .get()

    }

    abstract fun getWebContainer(): ViewGroup

    fun getAgentWeb(): AgentWeb? {
        return agentWeb
    }

    /**
     * If no download listener is supplied, the settings fall back to AgentWeb's default
     * downloader, built from this activity, the web view and the instance's permission
     * interceptor.
     */
    fun createWebSettings(activity: Activity): IAgentWebSettings<*>? {
        return object : AbsAgentWebSettings() {
            override fun bindAgentWebSupport(agentWeb: AgentWeb) {
                // nothing extra to bind
            }

            override fun setDownloader(
                webView: WebView,
                downloadListener: DownloadListener?
            ): WebListenerManager {
                return super.setDownloader(
                    webView,
                    downloadListener
                        ?: DefaultDownloadImpl.create(activity, webView, mAgentWeb.permissionInterceptor)
                )
            }
        }
    }

    protected val pageClient: WebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            LogUtil.instance.logMessage("web onPageStarted : " + url)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    protected var chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogUtil.instance.logMessage("web onProgressChanged:$newProgress  view:$view")
        }

        override fun onReceivedTitle(view: WebView, title: String?) {
            super.onReceivedTitle(view, title)
            // Null titles become an empty string, so onReceivedTitle2 always receives a non-null
            // value from this path.
            val t = title ?: ""
            this@BaseWebActivity.onReceivedTitle2(t)
        }
    }

    abstract fun onReceivedTitle2(title: String?)

    override fun onBackClick() {
        // Back steps through the web history first and only leaves the screen when there is no
        // earlier page.
        if (agentWeb?.webCreator?.webView?.canGoBack() == true) {
            agentWeb?.webCreator?.webView?.goBack()
        } else {
            super.onBackClick()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every web screen is locked to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroy() {
        // The browser's lifecycle call runs before the activity's own, so the WebView is paused,
        // resumed and destroyed along with the screen. Each call is skipped if the browser was
        // never built.
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // AgentWeb gets the first chance at each key, and only keys it does not consume reach the
        // activity.
        return if (agentWeb?.handleKeyEvent(keyCode, event) == true) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }
}
