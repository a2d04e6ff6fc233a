/*
 * Checks the coupon pages and the real-name pages, opened by route or shown directly, against
 * coupons and records set up through UserCenterApi. Each test compares what a page shows, read
 * through texts(), with what the server returns after the page's clicks.
 */
package com.pellalix.usercenter

import android.view.View
import com.pellalix.usercenter.coupon.CouponCenterFragment
import com.pellalix.usercenter.coupon.CouponFragment
import com.pellalix.usercenter.realname.RealNameListFragment
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.Pages.texts
import com.pellalix.viewmodel.Pages.type
import com.pellalix.viewmodel.business.api.UserCenterApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My coupons by status (/usercenter/coupon), the coupon centre, and the real-name records (/usercenter/certification/list and add). */
@RunWith(RobolectricTestRunner::class)
class CouponAndRealNameTest : Pages.ServerTest(signedIn = true) {
    @Test
    fun myCouponsAreListedUnderTheirKindsByStatus() {
        // Receives two coupons in one call, their ids joined by a comma.
        runBlocking { UserCenterApi.receiveCoupon("c-a1,c-p2") }
        val page = Pages.open<CouponFragment>("/usercenter/coupon").requireView()
        // The unused list is the tab shown first.
        val unused = page.findViewById<View>(R.id.coupon_recycler_view).texts()
        // Each kind under its header: product coupons first, then the brand's.
        assertEquals(listOf("商品券", "商品券", "品牌优惠券"), unused.filter { it == "商品券" || it == "品牌优惠券" })
        // These are the amounts and the threshold text of the two received coupons.
        assertTrue(unused.containsAll(listOf("10", "20", "满200可用")))
        page.click("已使用")
        // Switching to the used tab drops the unused coupon's threshold text.
        assertFalse(page.findViewById<View>(R.id.coupon_recycler_view).texts().contains("满200可用"))
    }

    @Test
    fun aCouponOfTheCentreIsReceived() {
        val page = Pages.show(CouponCenterFragment()).requireView()
        // The first button in the centre is the one pressed. Receiving c-a1 makes it the only
        // coupon in the list fetched with 0 and changes the button's text to the received label.
        page.click("立即领取")
        assertEquals(listOf("c-a1"), runBlocking { UserCenterApi.getMyCouponList(0) }.result!!.couponList.map { it.couponId })
        assertTrue(page.texts().contains("已领取"))
    }

    @Test
    fun aRecordAddedOnTheFormIsListedAndMadeTheDefault() {
        // The first record is added through the api, so the record added on the form becomes the
        // last row.
        runBlocking { UserCenterApi.addRealName("张三", "330106199001011234", 1) }
        val list = Pages.open<RealNameListFragment>("/usercenter/certification/list").requireView()
        list.click("添加实名认证")
        val form = Pages.top.requireView()
        form.type(R.id.et_name, "王五")
        form.type(R.id.et_no, "11010519900101123X")
        form.click("保存")
        assertTrue(list.texts().containsAll(listOf("姓名：张三", "姓名：王五")))
        // The last row is 王五's. The single() below also fails if more than one record stays marked
        // default.
        list.click("设为默认", last = true)
        val records = runBlocking { UserCenterApi.getRealNameList() }.result!!.list!!
        assertEquals("王五", records.single { it.isDefault == 1 }.realname)
    }
}
