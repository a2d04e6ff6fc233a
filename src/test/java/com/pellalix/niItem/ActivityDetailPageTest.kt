/*
 * Robolectric tests for the activity detail page, opened at "/item/activity/detail" through
 * `Pages.open`, with requests answered by the test server. Two private helpers drive the tests:
 * `products()` reads, in screen order, which of three known product names are visible, and
 * `click(id)` taps a view and then lets pending work settle. The tests sort, page, filter by size
 * and accept coupons, and after each step they check both the rendered list and the parameters of
 * the last product-list request. The coupon test depends on the order of two opens on the same
 * day.
 */
package com.pellalix.niItem

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import brand.activity.coupon.ActivityCouponDialog
import com.pellalix.material.activity_material.ActivityMaterialFragment
import com.pellalix.niItem.brand_detail.ActivityDetailsFragment
import com.pellalix.niitem.R
import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.texts
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.business.api.UserCenterApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The activity detail (/item/activity/detail): its brand head, coupons, products with sort, paging and the size filter. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ActivityDetailPageTest : Pages.ServerTest() {
    /**
     * Each call opens a fresh page for activity "a1" titled "活动".
     */
    private fun open() = Pages.open<ActivityDetailsFragment>("/item/activity/detail", bundleOf("activityId" to "a1", "title" to "活动"))

    /** The activity's products that the list shows, in order. */
    private fun View.products(): List<String> = when {
        // A hidden view contributes nothing, and its children are not visited either, so products
        // inside hidden rows or panels are skipped.
        visibility != View.VISIBLE -> emptyList()
        // Children are visited depth-first in child order, so the result follows the layout's
        // order. Leaf texts are trimmed and kept only if they are one of the three product names.
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).products() }
        else -> texts().map { it.trim() }.filter { it in setOf("羊毛大衣", "真丝衬衫", "阔腿长裤") }
    }

    /**
     * This version takes an id. Taps by label, such as the size chip, go through the imported
     * `Pages.click`.
     */
    private fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        // The page is allowed to finish loading after the tap, before the test reads it.
        Pages.settle()
    }

    @Test
    fun showsTheBrandHeadCouponsAndProducts() {
        val view = open().requireView()
        assertEquals("Aurora", view.findViewById<View>(R.id.ll_toolbar).findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(view.texts().containsAll(listOf("3款", "20元", "领券", "尚未选择尺码，点击展开后选择")))
        // This is the order the list has before any sort is chosen.
        assertEquals(listOf("羊毛大衣", "真丝衬衫", "阔腿长裤"), view.products())
        // The countdown to an end decades ahead: whole days, then the hours of the last day.
        assertTrue(view.findViewById<TextView>(R.id.tv_hour).text.toString().toInt() < 24)
    }

    @Test
    fun sortsByPriceBothWaysAndAsksForTheNextPage() {
        val page = open()
        val view = page.requireView()
        // The first tap on price reverses the listed order.
        view.click(R.id.layout_price)
        assertEquals(listOf("阔腿长裤", "真丝衬衫", "羊毛大衣"), view.products())
        // A second tap on price restores the first order, so the sort flips direction on each tap.
        view.click(R.id.layout_price)
        assertEquals(listOf("羊毛大衣", "真丝衬衫", "阔腿长裤"), view.products())

        // The key "LoadMore" written to the page's whiteBoard is what makes the page ask for the
        // next page.
        page.whiteBoard.putString("LoadMore", "LoadMore")
        Pages.settle()
        val next = server.requests.last { it.path == "/v1/activity/product-list" }.params
        // The request for the next page carries `pageNum` "2" and keeps the current sort's
        // `priceDesc` value.
        assertEquals(listOf("2", "2"), listOf(next["pageNum"], next["priceDesc"]))
        // The list after the next page still reads the same three products, in the order of the
        // last sort.
        assertEquals(listOf("羊毛大衣", "真丝衬衫", "阔腿长裤"), view.products())
    }

    @Test
    fun aChosenSizeNarrowsTheProducts() {
        val view = open().requireView()
        // Tapping `tv_hide` opens the size panel, which the prompt text asks for.
        view.click(R.id.tv_hide)
        view.click("L(1款)")
        assertEquals(listOf("真丝衬衫"), view.products())
        // The chip reads "L(1款)", but the request sends only "L" as `specs`.
        assertEquals("L", server.requests.last { it.path == "/v1/activity/product-list" }.params["specs"])
        view.click(R.id.tv_hide)
        // After the panel is closed, the summary shows the chosen size with its count.
        assertEquals("已选择尺码：L(1款)", view.findViewById<TextView>(R.id.tv_sku).text.toString())
    }

    @Test
    fun aSignedInUserIsOfferedTheActivitysCouponsOnceADay() {
        // The coupon dialog is offered only to a signed-in user.
        DataLayer.signIn()
        open()
        // `single()` requires exactly one coupon dialog to have been shown.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<ActivityCouponDialog>().single()
        assertEquals("本场活动\n有1张优惠券可领取", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        // its layout's 300dp width
        assertEquals((300 * dialog.context.resources.displayMetrics.density).toInt(), dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).width)
        dialog.findViewById<View>(R.id.btn_accept_all).performClick()
        Pages.settle()
        // The user's coupon list is read straight from the API, which confirms that the accept-all
        // tap really claimed coupon "c-a1".
        assertEquals(listOf("c-a1"), runBlocking { UserCenterApi.getMyCouponList(0) }.result!!.couponList.map { it.couponId })

        // Opening the page again on the same day must not show a new dialog. The shown-dialogs
        // list still holds only the first one.
        open()
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<ActivityCouponDialog>().size)
    }

    @Test
    fun aPartnerOpensTheMaterialOfAnActivityThatHasSome() {
        DataLayer.signIn()
        // an activity without coupons: the coupon dialog, shown once a day, is left to the test above
        Pages.open<ActivityDetailsFragment>("/item/activity/detail", bundleOf("activityId" to "a4")).requireView().findViewById<View>(R.id.bt_activity_material).performClick()
        Pages.settle()
        // The cast fails if the material page is not on top. The page must have been given
        // merchant "b4", the activity's merchant.
        assertEquals("b4", (Pages.top as ActivityMaterialFragment).requireArguments().getString("merchantId"))
    }
}
