/*
 * Hosts a web page in an AgentWeb-wrapped WebView, gives the page two JavaScript bridges, opens
 * internal URLs as native fragments, and answers the page's file-chooser requests with photos from
 * the camera or album. onViewCreated calls initAgentWeb, which builds the web view. When the page
 * asks for a file, FileChooserChromeClient stores the WebView callback and opens a dialog. The
 * dialog starts the camera (1010) or the album (1011), and onActivityResult then either hands the
 * picked URIs to the stored callback or, in pick mode 2, crops the first image (1012) and uploads
 * it, reporting the result through the SDK interface. fileCallback, fileArrayCallback, pickMode
 * and cropPath are shared across these steps and reset after each outcome.
 */
package com.pellalix.web

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultDownloadImpl
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.LollipopFixedWebView
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebListenerManager
import com.just.agentweb.WebViewClient
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.viewmodel.WebViewViewModel
import com.pellalix.web.alcedo.AlcedoSDKInterface
import com.pellalix.web.alcedo.model.AlcedoStatus
import com.evdalin.common.base.CommonFragment
import app.common.util.postEvent
import app.ext.crop
import app.ext.startAlbm
import app.ext.startCamera
import app.ext.startFragment
import app.event.router.UrlRouter
import app.core.network.upload.file.FileUploader
import app.core.page.ActivityHelper
import app.core.web.js.JsCallBuilder
import app.media.download.AppPaths
import com.alibaba.fastjson.JSON as JsonConverter
import kotlinx.coroutines.launch
import java.io.File

abstract class BaseWebFragment : CommonFragment() {

    /**
     * Null before initAgentWeb and after onDestroyView; every use goes through a safe call, so
     * calls made outside that window do nothing.
     */
    var agentWeb: AgentWeb? = null
        private set
    private lateinit var mAndroidInterface: AndroidInterface
    private lateinit var mAlcedoSDKInterface: AlcedoSDKInterface
    /**
     * Only one of the two callbacks is filled per chooser request. Each is answered once with
     * onReceiveValue and then nulled, because WebView waits for exactly one reply per request.
     */
    var fileCallback: ValueCallback<Uri>? = null
    var fileArrayCallback: ValueCallback<Array<Uri>>? = null
    /**
     * -1 means no mode. Value 2 makes isPickMode true, which sends the picked image through crop
     * and upload instead of back to the page, and its string form ("2") becomes the upload type.
     */
    private var pickMode = -1
    private val pageClient = PageLoadWebViewClient()
    /**
     * Path of the file cropPhoto asks the cropper to write; read when RESULT_CROP_IMAGE returns,
     * and empty when no crop is pending.
     */
    private var cropPath = ""


    /**
     * Subclasses return false to stop onPause/onResume from pausing and resuming the web view.
     */
    open fun isLifecycleEnabled() = true

    private var chromeClient = FileChooserChromeClient()
    abstract fun getAgentParent(): ViewGroup

    abstract fun updateTitle(title: String?)

    /**
     * Obtained from the activity's store, so fragments of the same activity share one instance;
     * its refreshEvent reloads the page.
     */
    val viewModel: WebViewViewModel by lazy { ViewModelProvider(requireActivity()).get(WebViewViewModel::class.java) }

    /**
     * Nulling the reference here means the later onDestroy finds agentWeb null and does not
     * destroy the web view a second time.
     */
    override fun onDestroyView() {
        agentWeb?.webLifeCycle?.onDestroy()
        agentWeb = null
        super.onDestroyView()
    }

    /**
     * The bridges are created before the builder because addJavascriptInterface needs them.
     * AndroidInterface is given agentWeb as it stands at this point, and the SDK interface
     * receives the built instance afterwards.
     */
    fun initAgentWeb() {
        mAndroidInterface = AndroidInterface(agentWeb, this)
        mAlcedoSDKInterface = AlcedoSDKInterface(this)
        // The SDK interface follows this fragment's view lifecycle as an observer.
        viewLifecycleOwner.lifecycle.addObserver(mAlcedoSDKInterface)
        // -1 by -1 layout params fill the parent. The builder uses STRICT_CHECK security and
        // DISALLOW for opening other pages, and exposes the two bridges under separate JavaScript
        // names.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(getAgentParent(), FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setWebView(LollipopFixedWebView(requireContext()))
            .setAgentWebWebSettings(createWebSettings(requireActivity()))
            .setWebViewClient(pageClient)
            .setWebChromeClient(chromeClient)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .interceptUnkownUrl() //拦截找不到相关页面的Scheme
            .addJavascriptInterface("AlcedoSKD", mAndroidInterface)
            .addJavascriptInterface("AlcedoSDK", mAlcedoSDKInterface)
            .createAgentWeb()
            .ready()
            .get()
        // Passed after get() because the SDK interface existed before the AgentWeb instance was
        // built.
        mAlcedoSDKInterface.setAgentWeb(agentWeb)
        agentWeb?.let {
            val userAgent = it.agentWebSettings.webSettings.userAgentString
            // Appends app tokens to the default user agent, so pages can detect this host while
            // keeping the stock identification.
            it.agentWebSettings.webSettings.userAgentString = "$userAgent nirvana AlcedoApp"
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so no
        // reload can target a torn-down web view.
        viewModel.refreshEvent.observe(viewLifecycleOwner, Observer {
            reloadPage()
        })

    }

    /**
     * Returns true only when the WebView had history and went back, which consumes the press;
     * false lets the caller handle back itself.
     */
    override fun onBackPressedSupport(): Boolean {
        val canGoBack = agentWeb?.webCreator?.webView?.canGoBack() ?: false
        if (canGoBack) {
            agentWeb?.webCreator?.webView?.goBack()
        }
        return canGoBack
    }

    fun reloadPage() {
        agentWeb?.urlLoader?.reload()
    }

    fun setPickMode(mode: Int) {
        pickMode = mode
    }

    /**
     * Keeps any download listener that is passed in; when none is given, it falls back to
     * DefaultDownloadImpl bound to this activity and AgentWeb's permission interceptor.
     */
    fun createWebSettings(activity: Activity): IAgentWebSettings<*> {
        return object : AbsAgentWebSettings() {
            override fun setDownloader(
                webView: WebView,
                downloadListener: DownloadListener?
            ): WebListenerManager {
                return super.setDownloader(
                    webView,
                    downloadListener ?: DefaultDownloadImpl.create(
                        activity,
                        webView,
                        mAgentWeb.permissionInterceptor
                    )
                )
            }


            override fun bindAgentWebSupport(agentWeb: AgentWeb) {
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.logMessage("onActivityResult: [${requestCode}, ${resultCode}, $${JsonConverter.toJSONString(data)}]")
        // Any result that is not OK cancels, whatever the request code: both callbacks get null,
        // state is reset and the SDK interface receives Cancel.
        if (Activity.RESULT_OK != resultCode) {
            fileCallback?.onReceiveValue(null)
            fileArrayCallback?.onReceiveValue(null)
            fileCallback = null
            fileArrayCallback = null
            pickMode = -1
            cropPath = ""
            mAlcedoSDKInterface.respond(AlcedoStatus.Cancel, null, "取消")
            return
        }
        when (requestCode) {
            // Camera result: the photo list comes from the picker's result extra, and each Photo
            // contributes its URI in order.
            1010 ->
                data?.let {
                    val resultPhotos =
                        it.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                    val result = mutableListOf<Uri>()
                    resultPhotos?.forEach { result += it.uri }
                    // In pick mode only the first URI is cropped. The return skips callback
                    // delivery and keeps pickMode set, because the crop result later reads it as
                    // the upload type.
                    if (isPickMode()) {
                        result.firstOrNull()?.let { uri -> cropPhoto(uri) }
                        return@let
                    }
                    pickMode = -1
                    // The single-URI callback wins if both are set. It gets the first URI, or null
                    // when nothing was picked, while the array callback gets every URI; for
                    // example, with two photos fileCallback receives only the first.
                    when {
                        fileCallback != null -> {
                            fileCallback?.onReceiveValue(result.firstOrNull())
                            fileCallback = null
                        }
                        fileArrayCallback != null -> {
                            fileArrayCallback?.onReceiveValue(result.toTypedArray())
                            fileArrayCallback = null
                        }
                    }
                }
            // Album result, handled the same way as the camera result apart from the extra log
            // line.
            1011 -> {
                data?.let {
                    val resultPhotos =
                        it.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                    val result = mutableListOf<Uri>()
                    resultPhotos?.forEach { result += it.uri }

                    LogUtil.logMessage("onActivityResult: $pickMode, ${result.firstOrNull()}")
                    if (isPickMode()) {
                        result.firstOrNull()?.let { uri -> cropPhoto(uri) }
                        return@let
                    }
                    pickMode = -1
                    when {
                        fileCallback != null -> {
                            fileCallback?.onReceiveValue(
                                result.firstOrNull()
                            )
                            fileCallback = null
                        }
                        fileArrayCallback != null -> {
                            fileArrayCallback?.onReceiveValue(result.toTypedArray())
                            fileArrayCallback = null
                        }
                    }
                }
            }
            RESULT_CROP_IMAGE -> {
                data?.let {
                    val outUri = it.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
                }

                // Uploads only when a crop path was recorded and the file exists; every other path
                // reports Faild with no result.
                if (cropPath.isNotEmpty()) {
                    val file = File(cropPath)
                    val type = pickMode.toString()
                    if (file.exists()) {
                        // The upload runs in a coroutine; the response is Success or Faild
                        // depending on result.isSuccess(), and both carry the upload result and
                        // its message.
                        launch {
                            val result = FileUploader.upload(type, file)
                            if (result.isSuccess()) {
                                mAlcedoSDKInterface.respond(AlcedoStatus.Success, result, result.msg)
                            } else {
                                mAlcedoSDKInterface.respond(AlcedoStatus.Faild, result, result.msg)
                            }
                        }
                    } else {
                        mAlcedoSDKInterface.respond(
                            AlcedoStatus.Faild,
                            null,
                            "上传失败"
                        )
                    }
                } else {
                    mAlcedoSDKInterface.respond(AlcedoStatus.Faild, null, "上传失败")
                }

                // Runs before the launched upload finishes. The coroutine already holds type and
                // file, so resetting here does not change what it uploads.
                pickMode = -1
                cropPath = ""

            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        // mAndroidInterface is lateinit, so this relies on initAgentWeb having run in
        // onViewCreated.
        mAndroidInterface.onDestroy()
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        if (isLifecycleEnabled()) {
            agentWeb?.webLifeCycle?.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        if (isLifecycleEnabled()) {
            agentWeb?.webLifeCycle?.onResume()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the view exists, so getAgentParent must return a view from the created layout.
        initAgentWeb()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        ActivityHelper.setupActivity(requireActivity())
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Non-OK results are ignored. 1000 and 1001 both reload the page, and 1002 posts the
        // scanner string, or an empty string if it is missing.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            1000 -> {
                reloadPage()
            }
            1001 -> {
                reloadPage()
            }
            1002 -> {
                postEvent("EVENT_SCANNER_BAR_CODE_RESULT", data?.getString("ScannerResult") ?: "")
            }

        }
    }

    /**
     * 默认的页面加载监听，处理Url跳转和页面加载完成
     */
    inner class PageLoadWebViewClient : WebViewClient() {

        // 重定向
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

            //拦截url，处理业务逻辑
            LogUtil.logMessage("shouldOverrideUrlLoading: $url")


            // Internal URLs open as a fragment with the schema replaced, and returning true stops
            // the WebView from loading them. A null URL goes to super as an empty string, and
            // other URLs keep the default handling.
            return if (url == null) {
                super.shouldOverrideUrlLoading(view, "")
            } else if (UrlRouter.isInternalUrl(url)) {
                this@BaseWebFragment.startFragment(UrlRouter.replaceSchema(url))
                true
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        /**
         * Request-based overload with the same routing; a null request or URL falls through to the
         * default handling.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {

            //拦截url，处理业务逻辑
            LogUtil.logMessage("shouldOverrideUrlLoading: ${request?.url?.toString()}")

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val uri = request?.url ?: return super.shouldOverrideUrlLoading(view, request)
                val url = uri.toString()
                return if (UrlRouter.isInternalUrl(url)) {
                    this@BaseWebFragment.startFragment(UrlRouter.replaceSchema(url))
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            LogUtil.logMessage("web onPageStarted : $url")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // After each page finishes loading, the script from JsCallBuilder is run in the page.
            agentWeb?.jsAccessEntrace?.callJs(JsCallBuilder.build())
        }
    }

    /**选择拍照或者从相册选择图片*/
    fun showImageChooser() {
        // Cancelling answers both callbacks with null but leaves pickMode as it is. Index 0 starts
        // the camera with 1010 and index 1 the album with 1011, and those codes are the ones
        // onActivityResult matches.
        MediaSelectedDialog(requireContext()).apply {
            setCancelListener(object : MediaSelectedDialog.CancelListener {
                override fun cancel() {
                    fileCallback?.onReceiveValue(null)
                    fileArrayCallback?.onReceiveValue(null)
                    fileCallback = null
                    fileArrayCallback = null
                }

            })
            addContents(listOf("拍照", "从手机相册选择"))
            withSelectListener { index: Int, _: String ->
                when (index) {
                    0 -> {
                        this@BaseWebFragment.startCamera(1010)
                    }
                    1 -> {
                        this@BaseWebFragment.startAlbm(1011)
                    }
                }
            }
            show()
        }

    }

    /**
     * Logs load progress, forwards titles to updateTitle (null becomes empty) and routes every
     * chooser entry point to the same dialog.
     */
    inner class FileChooserChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogUtil.logMessage("web onProgressChanged:" + newProgress + "  view:" + view)
        }

        override fun onReceivedTitle(view: WebView, title: String?) {
            super.onReceivedTitle(view, title)
            updateTitle(title ?: "")
        }

        private fun openChooser() {
            showImageChooser()
        }


        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Returning true tells WebView the app will answer through filePathCallback.
            fileArrayCallback = filePathCallback
            openChooser()
            return true
        }

        override fun openFileChooser(valueCallback: ValueCallback<Uri>?) {
            fileCallback = valueCallback
            openChooser()
        }

        override fun openFileChooser(valueCallback: ValueCallback<Any>?, acceptType: String?) {
            // Older overloads fill the single-URI callback instead of the array callback.
            fileCallback = valueCallback as ValueCallback<Uri>
            openChooser()
        }

        override fun openFileChooser(
            valueCallback: ValueCallback<Uri>?,
            acceptType: String?,
            capture: String?
        ) {
            fileCallback = valueCallback
            openChooser()
        }

    }

    fun isPickMode() = pickMode == 2

    /**裁剪图片*/
    fun cropPhoto(imageUri: Uri) {
        // Makes sure the image directory exists; if the path exists but is not a directory, it is
        // deleted and recreated.
        val parentFile = File(AppPaths.imageDir)
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        } else if (!parentFile.isDirectory) {
            parentFile.delete()
            parentFile.mkdirs()
        }
        // The name is current milliseconds plus "_crop.jpg", so each crop gets its own file, and
        // cropPath records it for the crop result.
        val file = File(AppPaths.imageDir, "${System.currentTimeMillis()}_crop.jpg")
        val targetUri = Uri.fromFile(file)
        cropPath = file.path
        LogUtil.logMessage("cropPhoto: [${imageUri}, ${cropPath}]")

        // 1f / 1f asks for a square (ratio 1) crop, and the result comes back to onActivityResult
        // under RESULT_CROP_IMAGE.
        crop(
            imageUri, targetUri,
            1f / 1f, RESULT_CROP_IMAGE
        )
    }

    companion object {
        /**
         * Crop request code; it sits beside the camera (1010) and album (1011) codes in
         * onActivityResult.
         */
        const val RESULT_CROP_IMAGE = 1012
    }
}
