/*
 * Robolectric tests that drive the material tab and the activity-material page against a server
 * whose received requests the tests read back through `server.requests`. Each test builds a page
 * with a Pages helper (`tab` or `open`) and polls with `Pages.waitFor` until the asynchronous
 * loads have drawn. It then finds views by walking the view tree with `all()` and `row()` and
 * clicks them. The assertions check rendered texts, the clipboard, toasts, dialogs, and which
 * request paths and parameters were sent.
 */
package com.pellalix.material

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SegmentTabLayout
import com.pellalix.material.main_material.MaterialMainFragment
import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.all
import com.pellalix.viewmodel.Pages.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The material tab (MainFragment's second tab): its tabs, the brands of today and their material, from the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class MaterialMainPageTest : Pages.ServerTest() {
    /**
     * The tab titles are read from the pager's adapter, and the copy is found on screen, so both
     * checks depend on the server's answers having arrived.
     */
    @Test
    fun showsTheTabsOfTheCountsAndTodaysMaterialWhoseTextIsCopied() {
        val page = Pages.tab { MaterialMainFragment.newInstance() }
        val pager = page.requireView().findViewById<ViewPager>(R.id.view_pager)
        // The adapter starts out unset, so the safe call keeps the poll false until one exists
        // with all three pages.
        Pages.waitFor("the tabs") { pager.adapter?.count == 3 }
        // The titles are compared in pager order, and `getPageTitle` returns a CharSequence, so
        // each title is turned into a String first.
        assertEquals(listOf("今日主推", "明日主推", "每日爆款"), (0 until 3).map { pager.adapter!!.getPageTitle(it).toString() })
        // The segment bar must match the pager, three and three, or tapping a segment would have
        // no page to go to.
        assertEquals(3, page.requireView().findViewById<SegmentTabLayout>(R.id.tab_layout).tabCount)

        // Today's first brand (Aurora) is selected and its copy listed; "复制" copies it.
        val copy = "Aurora 春装上新，羊毛大衣限时 399 元，满 200 减 20"
        // This is a function and not a saved list, because rows are added as data loads and a list
        // taken earlier would miss them.
        fun texts() = page.requireView().all().filterIsInstance<TextView>()
        Pages.waitFor("the material") { texts().any { it.text.toString() == copy } }
        // The search starts from the text, goes through `row()` to the view around it, and takes
        // the first `bt_forward` in that subtree, so the button pressed belongs to this copy's
        // row.
        texts().first { it.text.toString() == copy }.row().all().first { it.id == R.id.bt_forward }.performClick()
        // This lets the work posted by the click run before the clipboard is read.
        Pages.idle()
        val clipboard = Pages.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // `primaryClip!!` fails the test outright if nothing was copied.
        assertEquals(copy, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", Pages.toast())
    }

    /**
     * Detaching and attaching the same fragment must send the brand-count request again, and not
     * just redraw from what the fragment holds.
     */
    @Test
    fun theTabAsksForTheCountsAgainWhenItsViewComesBack() {
        val page = Pages.tab { MaterialMainFragment.newInstance() }
        // This counts every request to that path so far, and it is recounted on each call.
        fun asked() = server.requests.count { it.path == "/v1/material/brand-count" }
        Pages.waitFor("the counts") { asked() > 0 }
        // The count is taken after the first load has been seen, so only a request made after the
        // view returns can pass the final poll.
        val before = asked()
        // as a pager does with a page it lets go and takes back
        Pages.activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
        // Attaching the fragment rebuilds its view, and that rebuild is what must ask again.
        Pages.activity.supportFragmentManager.beginTransaction().attach(page).commitNow()
        // The test needs strictly more requests than before. A count that stays equal means the
        // request was not repeated.
        Pages.waitFor("the counts again") { asked() > before }
    }

    @Test
    fun activityMaterialListsTheActivitysMaterialWhoseSelectAllToggles() {
        // The route opens the page with `activityId` "a3" and `merchantId` "b3". The activity is
        // taken so that the whole window can be searched, not just the fragment's own view.
        val activity = Pages.open<Fragment>("/material/activity", Bundle().apply { putString("activityId", "a3"); putString("merchantId", "b3") }).requireActivity()
        // The decor view covers everything in the window.
        fun texts() = activity.window.decorView.all().filterIsInstance<TextView>()
        // The page counts as loaded once this copy line is on screen.
        Pages.waitFor("the material") { texts().any { it.text.toString() == "Cobalt 男装周，休闲夹克 329 元起" } }
        // From the activity page: the button returns to it and the brand header is hidden.
        assertEquals(listOf("返回会场"), texts().filter { it.id == R.id.bt_activity_details }.map { it.text.toString() })
        // `isShown` is used because the header may still be in the tree while it or one of its
        // parents is hidden. The test requires that none of them are visible.
        assertEquals(0, texts().count { it.text.endsWith("的活动素材") && it.isShown })

        // Material comes selected; the picture, the brand card and the one product count, the copy does not.
        val count = activity.findViewById<TextView>(R.id.tv_select_count)
        // The label reads the selected count over the total, so all three items start out
        // selected.
        assertEquals("全选3/3", count.text.toString())
        count.performClick()
        Pages.idle()
        // One tap on the label clears every selection and leaves the total at 3.
        assertEquals("全选0/3", count.text.toString())
    }

    @Test
    fun forwardingABrandSharesItsLinkToWeChatWhichIsNotInstalled() {
        // The forward-and-share flow runs with a signed-in user.
        DataLayer.signIn()
        val activity = Pages.open<Fragment>("/material/activity", Bundle().apply { putString("activityId", "a3"); putString("merchantId", "b3") }).requireActivity()
        fun views() = activity.window.decorView.all()
        Pages.waitFor("the brand card") { views().any { it.id == R.id.tv_name && (it as TextView).text == "Cobalt" } }
        // `row()` scopes the search to the Cobalt card, so the `bt_forward` clicked is the one on
        // that card.
        views().first { it.id == R.id.tv_name && (it as TextView).text == "Cobalt" }.row().all().first { it.id == R.id.bt_forward }.performClick()
        // The poll looks for the title field on the latest dialog, so any other dialog shown
        // earlier cannot satisfy it.
        Pages.waitFor("the share dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.et_share_title) != null }
        val dialog = Pages.dialog().all()
        // The share title and content are filled from the brand name and the activity's name.
        assertEquals("Cobalt", dialog.filterIsInstance<TextView>().first { it.id == R.id.et_share_title }.text.toString())
        assertEquals("Cobalt 男装周", dialog.filterIsInstance<TextView>().first { it.id == R.id.et_share_content }.text.toString())
        // Opening the dialog must have asked for the share parameters of activity "a3", with
        // `shareType` "2".
        assertTrue(server.requests.any { it.path == "/v1/share/h5-param" && it.params["activityId"] == "a3" && it.params["shareType"] == "2" })

        // `single()` requires exactly one list of share targets in the dialog. Its first child is
        // the target that gets tapped.
        dialog.filterIsInstance<RecyclerView>().single().getChildAt(0).performClick()
        // Storage permission is granted here so the flow can go on to check for WeChat.
        Pages.grantStorage(activity)
        Pages.waitFor("the WeChat check") { Pages.toast() == "您未安装微信,请先安装微信" }
    }
}
