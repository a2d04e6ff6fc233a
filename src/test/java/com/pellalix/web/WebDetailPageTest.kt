/*
 * Drives the web page opened at /dynamic/h5 through Robolectric's WebView shadow. It checks the
 * loaded url and calls the two JavaScript interfaces the page registers. AlcedoSDK answers through
 * window.alcedo.receive with the caller's callback id; AlcedoSKD takes class, method and params
 * keys. Each test posts a JSON message to one of them and lets the main looper run with
 * Pages.idle. It then inspects the last evaluated JavaScript, started activities, dialogs, toasts,
 * saved files or the local server's request log.
 */
package com.pellalix.web

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Button
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.yalantis.ucrop.UCropActivity
import org.robolectric.Robolectric
import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.download.FileNameUtil
import java.io.File
import android.os.Bundle
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.pellalix.web.alcedo.AlcedoSDKInterface
import app.common.util.postEvent
import app.event.WeChatEvent
import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.all
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web page (/dynamic/h5): it loads its url, and the calls the page makes to the bridge are answered. */
@RunWith(RobolectricTestRunner::class)
class WebDetailPageTest : Pages.ServerTest() {
    /**
     * Opens the page with the url in its arguments and returns its activity paired with the first
     * WebView found in the window, or null when there is none.
     */
    private fun open(url: String) = Pages.open<Fragment>("/dynamic/h5", Bundle().apply { putString("url", url) }).requireActivity()
        .let { it to it.window.decorView.all().filterIsInstance<WebView>().firstOrNull() }

    @Test
    fun loadsTheUrlAndAnswersTheUserInfoThePageAsksFor() {
        DataLayer.signIn()
        val (_, web) = open("https://h5.example/activity?activityId=a1")
        val shadow = shadowOf(web!!)
        assertEquals("https://h5.example/activity?activityId=a1", shadow.lastLoadedUrl)

        val bridge = shadow.getJavascriptInterface("AlcedoSDK") as AlcedoSDKInterface
        // The callback id cb7 sent here must come back as the first argument of
        // window.alcedo.receive.
        bridge.postMessage("""{"method":"getUserInfo","callbackId":"cb7","params":{}}""")
        Pages.idle()
        val answer = shadow.lastEvaluatedJavascript
        assertTrue(answer, answer.startsWith("window.alcedo&&window.alcedo.receive(\"cb7\",{\"status\":\"Success\""))
        // The answer's data must carry the invite code and uuid that the default signIn is
        // expected to store.
        assertTrue(answer, answer.contains("\"data\":{\"inviteCode\":\"INV100\"") && answer.contains("\"uuid\":\"u-1\""))
    }

    @Test
    fun aSignedOutUserIsToldSoAndAnEmptyUrlClosesThePage() {
        val (_, web) = open("https://h5.example/orders")
        val shadow = shadowOf(web!!)
        (shadow.getJavascriptInterface("AlcedoSDK") as AlcedoSDKInterface).postMessage("""{"method":"getUserInfo","callbackId":"cb1"}""")
        Pages.idle()
        // With no sign-in, the answer carries a failure status and a message instead of data, and
        // the status string is matched exactly as the bridge writes it.
        assertTrue(shadow.lastEvaluatedJavascript.contains("{\"status\":\"Faild\",\"message\":\"用户未登录\""))

        // An empty url must show the error toast and leave no live WebDetailFragment, so the
        // WebView half of the pair is ignored.
        val (activity, _) = open("")
        assertEquals("链接地址有误", Pages.toast())
        // A fragment counts as open only if it is added and not being removed, so one mid-removal
        // passes this check.
        assertTrue(activity.supportFragmentManager.fragments.none { it is WebDetailFragment && it.isAdded && !it.isRemoving })
    }

    @Test
    fun theOlderBridgeOpensTheImagesThePageShowsAndGoesBack() {
        val (activity, web) = open("https://h5.example/brand")
        val bridge = shadowOf(web!!).getJavascriptInterface("AlcedoSKD") as AndroidInterface
        // urls is a JSON array encoded inside a string, and index is a string too; index 1 points
        // at the second image.
        bridge.postMessage("""{"class":"media","method":"showImage","params":{"urls":"[\"https://img.example/p/p1.png\",\"https://img.example/p/p2.png\"]","index":"1"}}""")
        Pages.idle()
        // The image viewer is expected as the next started activity, matched by class name.
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(net.mikaelzero.mojito.ui.MojitoActivity::class.java.name, viewer.component!!.className)

        // goback must close the page itself, as the same fragment check shows.
        bridge.postMessage("""{"method":"goback"}""")
        Pages.idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is WebDetailFragment && it.isAdded && !it.isRemoving })
    }

    @Test
    fun thePageThatListensForItsPaymentGetsWeChatsResult() {
        val (_, web) = open("https://h5.example/orders")
        val shadow = shadowOf(web!!)
        (shadow.getJavascriptInterface("AlcedoSKD") as AndroidInterface)
            .postMessage("""{"method":"add_broadcast","callback":"onPaid","params":{"name":"payment_result_from_native"}}""")
        Pages.idle()
        // WeChat's answer names the page that paid, as the page's payment tagged it.
        postEvent("EVENT_WECHAT_PAY_FINISH", WeChatEvent("0", Pages.top.hashCode().toString()))
        // The pay-finish event arrives asynchronously, so the test waits for the page's registered
        // onPaid callback to be evaluated.
        Pages.waitFor("the page's callback") { shadow.lastEvaluatedJavascript.orEmpty().startsWith("onPaid(") }
        // The payload is escaped inside the callback's argument, so the result appears as an
        // escaped JSON string within the JavaScript call.
        assertTrue(shadow.lastEvaluatedJavascript, shadow.lastEvaluatedJavascript.contains("\\\"result\\\":\\\"true\\\""))
    }

    @Test
    fun aPosterThePageSharesIsDownloadedFromTheServerAndSavedToTheAlbum() {
        val (activity, web) = open("https://h5.example/activity?activityId=a1")
        val bridge = shadowOf(web!!).getJavascriptInterface("AlcedoSDK") as AlcedoSDKInterface
        val poster = "https://img.example/poster/brand-grid-a1-h5.png"
        bridge.postMessage("""{"method":"shareFromNativeComponent","callbackId":"cb2","params":{"type":"2","dataType":"1","h5PicData":"$poster"}}""")
        Pages.idle()
        // The share dialog must hold exactly one RecyclerView, whose TextViews list the five
        // choices in this order.
        val choices = Pages.dialog().all().filterIsInstance<RecyclerView>().single()
        assertEquals(listOf("微信好友/群", "微信朋友圈", "微信收藏", "下载海报", "更多"),
            choices.all().filterIsInstance<TextView>().map { it.text.toString() })

        // Child 3 is the fourth choice, the poster download entry.
        choices.getChildAt(3).performClick()
        Pages.grantStorage(activity)
        Pages.waitFor("the saved poster") { Pages.toast() == "图片已保存到相册" }
        // The download must reach the local server at the poster's path, so requests to the image
        // host end up there in these tests.
        assertTrue(server.requests.any { it.path == "/poster/brand-grid-a1-h5.png" })
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.packageName)
        // The saved name is FileNameUtil's hash of the poster url plus .png, and it must be the
        // only file in the app's folder under Pictures.
        assertEquals(listOf(FileNameUtil.toHashName(poster) + ".png"), album.list()!!.toList())
        // Decoding the file checks that a real image was saved, 300 pixels wide.
        assertTrue(BitmapFactory.decodeFile(album.listFiles()!!.single().path).width == 300)
    }

    @Test
    fun aPictureThePageAsksForIsCroppedAndUploaded() {
        DataLayer.signIn()
        val (activity, web) = open("https://h5.example/service")
        val bridge = shadowOf(web!!).getJavascriptInterface("AlcedoSDK") as AlcedoSDKInterface
        bridge.postMessage("""{"method":"uploadBase64Image","callbackId":"cb3","params":{"type":"2","source":"2"}}""")
        Pages.idle()
        // The album answers with a picture, and the crop screen opens on it.
        val picture = File(activity.cacheDir, "pick.png").apply {
            // An 800 by 600 PNG written to the cache is the photo the album hands back.
            outputStream().use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val album = shadowOf(activity).nextStartedActivity
        // The album's result puts one Photo for that file under the keyOfEasyPhotosResult extra.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", arrayListOf(Photo(Uri.fromFile(picture)))))
        val cropping = shadowOf(activity).nextStartedActivity
        // The crop screen is built from the intent the page started. Its single button with that
        // label is clicked, and the crop's result code and intent are handed back to the page's
        // activity.
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropping).setup().get()
        crop.window.decorView.all().filterIsInstance<Button>().single { it.text == "完成" }.performClick()
        shadowOf(activity).receiveResult(cropping, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // The upload answers asynchronously, so the test waits until JavaScript naming cb3 is
        // evaluated.
        Pages.waitFor("the upload") { shadowOf(web).lastEvaluatedJavascript.orEmpty().contains("cb3") }
        // Exactly one upload request must be made, carrying the type 2 from the page's params.
        assertEquals("2", server.requests.single { it.path == "/v1/upload/image" }.params["type"])
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"status\":\"Success\""))
    }
}
