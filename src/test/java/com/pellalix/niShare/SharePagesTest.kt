/*
 * Opens each share page through its route against the test server and checks the posters it lists,
 * the requests it makes and what it hands to the system: the clipboard, the share chooser, a toast
 * or a saved file. The posters helper treats each adapter item as a URL string and keeps its code
 * query parameter, which is how the tests name posters. posterRequests filters the recorded
 * requests by path, and the tests count them to know when a reload has finished. start runs before
 * every test so that each test begins with storage granted and FileProvider's cache empty.
 */
package com.pellalix.niShare

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pellalix.niShare.fragment.ShareAggregationFragment
import com.pellalix.nishare.R
import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.Pages.texts
import com.pellalix.niShare.fragment.SelectedShareFragment
import com.pellalix.niShare.fragment.ItemShareSettingFragment
import com.pellalix.niShare.shareshop.ShareShopFragment
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The share pages (/share/activity, /share/item_list, /share/setting/transmit, /share/shop), opened through the router. */
@RunWith(RobolectricTestRunner::class)
class SharePagesTest : Pages.ServerTest(signedIn = true) {
    @Before
    fun start() {
        // Both storage permissions are granted on the shadowed app, so every test starts holding
        // them.
        shadowOf(DataLayer.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // FileProvider keeps the folders it serves from the first test that used it; each test has folders of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Each adapter item is cast to String and parsed as a Uri. An item without a code parameter
     * gives null in the list.
     */
    private fun posters(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.map { Uri.parse(it as String).getQueryParameter("code") }

    private fun posterRequests(path: String = "/v1/poster/robot") = server.requests.filter { it.path == path }

    @Test
    fun anActivitysPostersComeFromTheServerAndOneGoesToQqWithItsH5Link() {
        val page = Pages.open<ShareAggregationFragment>("/share/activity", Bundle().apply { putString("activityId", "a1"); putBoolean("isActivity", true) })
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The wait ends once two posters are bound. Every robot request so far carries the same
        // productIds, "p1,p2,p3", which is the activity's three products in one value.
        Pages.waitFor("the posters") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("brand-grid", "brand-list"), posters(list))
        assertEquals(setOf("p1,p2,p3"), posterRequests().map { it.params["productIds"] }.toSet())
        assertEquals("活动转发", page.requireView().findViewById<TextView>(R.id.tv_title).text.toString())

        page.requireView().click("隐藏二维码")
        // Hiding the QR code adds two more robot requests, four in all. drop(2) keeps just those
        // two, each with showQrCode "0".
        Pages.waitFor("the posters without QR code") { posterRequests().size == 4 }
        assertEquals(listOf("0", "0"), posterRequests().drop(2).map { it.params["showQrCode"] })

        page.requireView().click("QQ")
        Pages.waitFor("the system's share panel") { shadowOf(Pages.activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val clipboard = Pages.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.startsWith("https://s.example/"))

        // The mini program's way: the card, drawn of the brand's logo and products, goes to WeChat, which is not installed.
        app.platform.PlatformConfig.setCurrent(app.platform.PlatformConfig.DEFAULT.copy(wxAppid = "wx-partner", wxUserName = "gh_partner")) // as login chose it
        page.requireView().click("小程序")
        page.requireView().click("微信好友")
        // The card waits (at most 10 s of the clock) for its pictures, which Glide does not fetch here.
        Pages.settle(120)
        // The toast shows the share stopped at the missing WeChat. The mini-param request with
        // shareType "1" shows the card was built first.
        assertEquals("您未安装微信,请先安装微信", Pages.toast())
        assertTrue(server.requests.any { it.path == "/v1/share/mini-param" && it.params["shareType"] == "1" })
    }

    private fun openItemList(): android.view.View {
        // The list opens with itemCount 3 and waits until all three product names are shown.
        val view = Pages.open<SelectedShareFragment>("/share/item_list", Bundle().apply { putString("activityId", "a1"); putInt("itemCount", 3) }).requireView()
        Pages.waitFor("the items") { view.texts().containsAll(listOf("羊毛大衣", "真丝衬衫", "阔腿长裤")) }
        return view
    }

    @Test
    fun theChosenItemsPostersAreSavedAndTheItemsMarkedShared() {
        val view = openItemList()
        val count = view.findViewById<TextView>(R.id.tv_select_count)
        // All three items start chosen, and the label falls to 0 chosen once they are shared.
        assertEquals("勾选(3/9)，共3款", count.text.toString())
        view.click("下载")
        Pages.waitFor("the posters") { Pages.toast() == "已生成图片并保存到本地" }
        // One /v1/poster/request is made per chosen item, in list order.
        assertEquals(listOf("p1", "p2", "p3"), posterRequests("/v1/poster/request").map { it.params["itemId"] })
        // Shared now: none is chosen next, and hiding the shared ones leaves none.
        Pages.waitFor("the shared items") { count.text.toString() == "勾选(0/9)，共3款" }
        view.click("只显示未转商品")
        assertTrue(view.texts().none { it == "羊毛大衣" })
    }

    @Test
    fun sharingTheChosenItemsHandsTheirPostersToTheSystemsSharePanel() {
        DataLayer.signIn(uuid = "u-2") // who shared nothing yet: the app's records of shared items outlive a test
        openItemList().click("分享")
        Pages.waitFor("the system's share panel") { shadowOf(Pages.activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        // The chooser intent wraps the send intent in EXTRA_INTENT. That send intent must carry
        // three stream URIs, one per chosen item.
        val send = shadowOf(Pages.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(3, send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
    }

    @Test
    fun theItemShareSettingsChosenAreThoseOfTheNextShareOfAnItem() {
        val view = Pages.open<ItemShareSettingFragment>("/share/setting/transmit", Bundle().apply { putString("activityId", "a1"); putString("itemId", "p1") }).requireView()
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        // An item's share settings show five poster templates.
        Pages.waitFor("the posters") { list.adapter!!.itemCount == 5 }
        assertEquals(listOf("item-normal", "item-card", "item-large", "item-coupon", "item-plain"), posters(list))
        // After the third template, the mini program and the QR toggle are chosen, the wait counts
        // robot requests up to 15. Later checks look only at requests made after those 15.
        view.click("模板三")
        view.click("小程序")
        view.findViewById<View>(R.id.iv_show_qr_code).performClick()
        Pages.waitFor("the mini program's posters without QR code") { posterRequests().size == 15 }
        // Back closes the settings page and settle lets it finish, so the share page opened next
        // reads the saved choices.
        Pages.activity.onBackPressed()
        Pages.settle()

        val share = Pages.open<ShareAggregationFragment>("/share/activity", Bundle().apply { putString("activityId", "a1"); putString("itemId", "p1"); putBoolean("isActivity", false) })
        val posterList = share.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        Pages.waitFor("the item's posters") { posterList.adapter!!.itemCount == 5 }
        assertEquals(View.VISIBLE, share.requireView().findViewById<View>(R.id.tv_share_mini_indicator).visibility)
        // The mini program's posters (siteType 0) without QR code, the third template shown.
        assertEquals(setOf("0" to "0"), posterRequests().drop(15).map { it.params["showQrCode"] to it.params["siteType"] }.toSet())
        // Position 2, counted from zero, is the third template, the one chosen on the settings
        // page.
        assertEquals(2, (posterList.layoutManager as com.leochuan.ScaleLayoutManager).getCurrentPosition())
    }

    @Test
    fun theShopsPostersComeFromTheServerAndItsShortLinkIsCopied() {
        // The shop's share page opens with no arguments.
        val view = Pages.open<ShareShopFragment>("/share/shop").requireView()
        val list = view.findViewById<RecyclerView>(R.id.rv_poster)
        Pages.waitFor("the posters") { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("shop-invite", "shop-card", "shop-brand"), posters(list))
        view.click("短链接")
        Pages.waitFor("the copied link") { Pages.toast() == "已复制到剪切板" }
        val clipboard = Pages.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.startsWith("https://s.example/"))
    }
}
