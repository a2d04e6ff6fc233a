/*
 * Robolectric tests for the activity pages reached from the home tab: the activity list, the
 * promotion page with its on-sale and upcoming lists, a venue page and the error page. Each test
 * opens a route with a Bundle of arguments through `Pages.open`. It reads the texts on screen, or
 * the child fragments, and checks the last request the test server received for the relevant path.
 * The texts are passed as assertion messages, so a failure prints everything that was on screen.
 */
package com.pellalix.niItem

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pellalix.niItem.activity_error.ActivityErrorFragment
import com.pellalix.niItem.activity_list.ActivityListFragment
import com.pellalix.niItem.activity_promotion.ActivityPromotionFragment
import com.pellalix.niItem.activity_promotion.ActivityPromotionListFragment
import com.pellalix.niitem.R
import com.pellalix.niItem.brand_domain.PromotionGenericFragment
import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.all
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.Pages.texts
import com.pellalix.viewmodel.Pages.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The activity pages that the home tab opens: the activity list, the promotion, a venue, the error page. */
@RunWith(RobolectricTestRunner::class)
class ActivityPagesTest : Pages.ServerTest() {
    @Test
    fun activityListShowsTheCategorysStartedActivitiesUnderTheTypesTitle() {
        // The category and the list type are passed as ints.
        val page = Pages.open<ActivityListFragment>("/item/activity/list", Bundle().apply {
            putInt("categoryId", 1)
            putInt("type", 2)
        })
        val texts = page.requireView().texts()
        assertTrue(texts.toString(), "热销活动" in texts)
        assertTrue(texts.toString(), "Aurora" in texts)
        // Only Aurora is expected for this category, so Birch and Cobalt must be absent.
        assertTrue(texts.toString(), "Birch" !in texts && "Cobalt" !in texts)
        val request = server.requests.last { it.path == "/v1/index/activity-list" }
        // The int argument `type` goes out as the string parameter "2".
        assertEquals("2", request.params["type"])
    }

    @Test
    fun promotionHasAnUpcomingTabOnlyWhileTheCategoryHasActivitiesToCome() {
        // Category 0 is the full promotion page. The next open, with category 1, is compared
        // against it.
        val all = Pages.open<ActivityPromotionFragment>("/item/activity/promotion", Bundle().apply { putInt("categoryId", 0) })
        val lists = all.childFragmentManager.fragments.filterIsInstance<ActivityPromotionListFragment>()
        // The child lists come in pager order: the list with `IsPre` 2 first, then the one with
        // `IsPre` 1.
        assertEquals(listOf(2, 1), lists.map { it.requireArguments().getInt("IsPre") })
        assertTrue(all.requireView().texts().containsAll(listOf("热卖中", "即将上线")))
        val onSale = lists.first().requireView().texts()
        // The on-sale list holds the three brands on now and leaves out Dahlia.
        assertTrue(onSale.toString(), onSale.containsAll(listOf("Aurora", "Birch", "Cobalt")) && "Dahlia" !in onSale)

        val women = Pages.open<ActivityPromotionFragment>("/item/activity/promotion", Bundle().apply { putInt("categoryId", 1) })
        // With category 1 only one list fragment is made, so the upcoming tab is not built.
        assertEquals(1, women.childFragmentManager.fragments.filterIsInstance<ActivityPromotionListFragment>().size)
        assertEquals(View.GONE, women.requireView().findViewById<View>(R.id.d).visibility)
    }

    @Test
    fun aVenueShowsItsCouponAndProductsInStockAndGetsItsLinkToForward() {
        DataLayer.signIn()
        // The venue is opened with `venueType` 5 and `venueId` "1", by a signed-in user.
        val page = Pages.open<PromotionGenericFragment>("/promotion/generic", Bundle().apply { putInt("venueType", 5); putString("venueId", "1") }).requireView()
        // Texts are trimmed because price and condition labels may carry padding.
        val texts = page.texts().map { it.trim() }
        assertTrue(texts.toString(), texts.containsAll(listOf("¥20", "满200可用", "羊毛大衣", "针织开衫")))
        val soldOut = page.all().filter { it.id == R.id.fl_sell_out }
        // The sold-out overlays exist but none are shown, so every listed product counts as in
        // stock. Requiring a non-empty list keeps the check from passing when no overlays exist at
        // all.
        assertTrue(soldOut.isNotEmpty() && soldOut.none { it.isShown })
        page.click("转发链接")
        // Forwarding makes exactly two requests under "/v1/share/", and both use `shareType` "7".
        assertEquals(listOf("7", "7"), server.requests.filter { it.path.startsWith("/v1/share/") }.map { it.params["shareType"] })
        // No toast must appear, since a toast would mean the link could not be fetched.
        assertNull(Pages.toast())
        // The dialog must be showing and offer "H5链接" before the test ends.
        Pages.waitFor("the share dialog") { ShadowDialog.getLatestDialog()?.isShowing == true && Pages.dialog().withText("H5链接").isNotEmpty() }
    }

    @Test
    fun errorPageShowsTheRoutesMessageAndTitle() {
        // The route "/item/detail/cross_gather_list" opens the error page, and its title and
        // message come from the arguments.
        val page = Pages.open<ActivityErrorFragment>("/item/detail/cross_gather_list", Bundle().apply {
            putString("title", "活动已结束")
            putString("message", "该活动已下线")
        })
        val view = page.requireView()
        assertEquals("该活动已下线", view.findViewById<TextView>(R.id.tv_message).text.toString())
        assertEquals("活动已结束", view.findViewById<TextView>(R.id.tv_title).text.toString())
        // The error page keeps its toolbar visible.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_toolbar).visibility)
    }
}
