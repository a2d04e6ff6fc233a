/*
 * Drives the product detail fragment through its route against the test server, one scenario per
 * test. Each test opens the page with an itemId and an activityId, clicks views by their text and
 * then checks one of three things: the texts the page shows, what the server holds, or the page or
 * dialog now on top (Pages.top, Pages.dialog()). The server is read back through the app's own API
 * objects (CartApi, UserCenterApi, ProductApi) or through the requests it recorded. The chosen
 * helper reads the colour span on a size button's text, so it only works once that text is a
 * Spanned with at least one ForegroundColorSpan. The class config sets the screen to 400dp by
 * 3000dp for every test except the one that sets its own.
 */
package com.pellalix.niItem.product_detail

import android.os.Bundle
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.CartApi
import app.common.module.base.api.ProductApi
import app.media.MediaFiles
import app.session.UserSessionManager
import com.alibaba.fastjson.JSON
import com.pellalix.niitem.R
import com.evdalin.partner.main.MainFragment
import com.pellalix.niplaceorder.makeSureV2.MakeSureOrderFragment
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.all
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.Pages.text
import com.pellalix.viewmodel.Pages.texts
import com.pellalix.viewmodel.Pages.withText
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.ProductSkuInfo
import com.youth.banner.Banner
import java.io.File
import kotlinx.coroutines.runBlocking
import net.mikaelzero.mojito.ui.MojitoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.pellalix.niShare.fragment.ShareAggregationFragment

/** The product detail (/item/detail): the product from the server, its sizes, the cart, buying, restock, recommendations, pictures and sharing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class ProductDetailPageTest : Pages.ServerTest(signedIn = true) {
    /**
     * Takes the latest recorded request for that exact path, so a test sees the parameters of the
     * most recent call. last throws NoSuchElementException when the path was never requested,
     * which fails the test.
     */
    private fun lastRequest(path: String) = server.requests.last { it.path == path }

    /**
     * Opens the page through the /item/detail route with both ids as string arguments and returns
     * its view. requireView throws if the fragment has no view yet.
     */
    private fun open(itemId: String, activityId: String): View = Pages.open<ProductDetailFragment>("/item/detail", Bundle().apply {
        putString("itemId", itemId)
        putString("activityId", activityId)
    }).requireView()

    /** Whether the size button [name] is drawn as the chosen one (its name in red). */
    private fun View.chosen(name: String): Boolean = (withText(name).single() as TextView).text.let { text ->
        (text as Spanned).getSpans(0, text.length, ForegroundColorSpan::class.java).first().foregroundColor == 0xFFC82519.toInt()
    }

    @Test
    fun showsTheServersProductWithItsSizesAndTheFirstInStockChosen() {
        val page = open("p1", "a1")
        val shown = page.texts()
        // The message is the whole list of shown texts, so a failing run prints what the page did
        // show.
        assertTrue(shown.toString(), shown.containsAll(listOf("Aurora", "¥399", "佣金 ¥ 40", "仅剩5件", "S", "M(缺货)")))
        assertTrue(shown.any { it.startsWith("羊毛大衣") })
        // p1 has S in stock and M sold out, so S, the first in-stock size, is drawn as chosen on
        // opening.
        assertTrue(page.chosen("S"))
        assertFalse(page.chosen("M(缺货)"))
    }

    @Test
    fun aGuestSeesWhatThePriceSavesInsteadOfTheCommission() {
        // Clearing the login turns this test into a guest's visit even though the class signs in.
        // The same p1 then shows the saving, 立省 ¥ 500, and must not show the commission.
        UserSessionManager.clearLoginInfo()
        val shown = open("p1", "a1").texts()
        assertTrue(shown.toString(), "立省 ¥ 500" in shown && "佣金 ¥ 40" !in shown)
    }

    @Test
    fun theProductsCouponRowOffersItsCouponsToReceive() {
        open("p2", "a1").click("领券")
        // The coupon dialog lists two coupons, each "(可领取1/1)". Receiving leaves exactly c-p2 in
        // the user's coupon list on the server, read back inside runBlocking.
        assertEquals(listOf("(可领取1/1)", "(可领取1/1)"), Pages.dialog().texts().filter { it.startsWith("(可领取") })
        Pages.dialog().click("立即领取")
        assertEquals(listOf("c-p2"), runBlocking { UserCenterApi.getMyCouponList(0) }.result!!.couponList.map { it.couponId })
    }

    @Test
    fun choosingASizeAsksTheServerForItsStock() {
        val page = open("p1", "a1")
        page.click("M(缺货)")
        // Choosing a size sends /v1/product/surplus for the product. The choice then moves from S
        // to M even though M is sold out.
        assertEquals("p1", lastRequest("/v1/product/surplus").params["productId"])
        assertTrue(page.chosen("M(缺货)"))
        assertFalse(page.chosen("S"))
    }

    @Test
    fun addingToTheCartPutsTheChosenSizeInTheServersCartAndCountsIt() {
        val page = open("p1", "a1")
        page.click("购买")
        Pages.dialog().click("加入购物车")
        // Flattening each goods group's sku list gives (sku id, quantity) pairs, expected to be
        // p1-s once. The badge tv_cart_count then reads 1.
        assertEquals(listOf("p1-s" to "1"), runBlocking { CartApi.fetchCartDetail() }.result!!.goodsList!!.flatMap { it.skuList.orEmpty() }.map { it.productSkuId to it.buyNum })
        assertEquals("1", page.findViewById<TextView>(R.id.tv_cart_count).text.toString())
    }

    @Test
    fun aQuantityAboveTheNextSizesStockComesDownToThatStock() {
        open("p2", "a1").click("购买")
        val sizes = Pages.dialog()
        // The quantity starts at 1, since one press gives 2 in the buy-now test, so four presses
        // of plus give 5. Choosing L brings it down to 3, and the cart then receives p2-l with 3.
        repeat(4) { sizes.findViewById<View>(R.id.iv_jia).performClick() }
        sizes.click("L")
        assertEquals("3", sizes.text(R.id.tv_num))
        sizes.click("加入购物车")
        assertEquals(listOf("p2-l" to "3"), runBlocking { CartApi.fetchCartDetail() }.result!!.goodsList!!.flatMap { it.skuList.orEmpty() }.map { it.productSkuId to it.buyNum })
    }

    @Test
    fun buyingNowOpensTheConfirmOrderPageWithThatSize() {
        open("p1", "a1").click("购买")
        // One press of plus makes the quantity 2. The confirm page gets the line as a JSON array
        // of ProductSkuInfo in its productSkuInfo argument, which fastjson reads back here.
        Pages.dialog().findViewById<View>(R.id.iv_jia).performClick()
        Pages.dialog().click("购买")
        val confirm = Pages.top as MakeSureOrderFragment
        assertEquals(listOf(Triple("a1", "p1-s", "2")), JSON.parseArray(confirm.requireArguments().getString("productSkuInfo"), ProductSkuInfo::class.java)
            .map { Triple(it.activityId, it.productSkuId, it.buyNum) })
        assertTrue(confirm.requireView().texts().contains("羊毛大衣"))
    }

    @Test
    fun aSoldOutSizeWithRestockComingTakesASubscription() {
        open("p1", "a1").click("购买")
        val sizes = Pages.dialog()
        sizes.click("M(缺货)")
        sizes.click("到货通知")
        // The subscription is checked on the server: the product detail, fetched again, marks size
        // M with hasSubscribe "1".
        val now = runBlocking { ProductApi.fetchProductDetail("a1", "p1", "", "") }.result!!.sizeList!!
        assertEquals("1", now.single { it.name == "M" }.hasSubscribe)
    }

    @Test
    fun theServersRecommendationsOpenTheirProduct() {
        val page = open("p1", "a1")
        assertTrue(page.texts().containsAll(listOf("更多推荐", "真丝衬衫", "针织开衫", "阔腿长裤")))
        page.click("真丝衬衫")
        // A recommendation pushes a second ProductDetailFragment on top with itemId p2, and that
        // page loads and shows its own title.
        val other = Pages.top as ProductDetailFragment
        assertEquals("p2", other.requireArguments().getString("itemId"))
        assertTrue(other.requireView().texts().any { it.startsWith("真丝衬衫") })
    }

    @Test
    fun theHeadPictureOpensInTheViewerAndDownloads() {
        val page = open("p1", "a1")
        // The banner's ViewPager2 holds its pages in its first child. Clicking that child's first
        // page starts MojitoActivity, which Robolectric records as the next started activity.
        val pages = page.findViewById<Banner<*, *>>(R.id.img_banner).viewPager2.getChildAt(0) as ViewGroup
        pages.getChildAt(0).performClick()
        assertEquals(MojitoActivity::class.java.name, shadowOf(Pages.activity).nextStartedActivity.component!!.className)

        // Storage is granted before the download. settle lets the download finish, and the file at
        // the cache path MediaFiles builds for the server's picture URL must then have content.
        Pages.grantStorage(Pages.activity)
        page.findViewById<View>(R.id.iv_download).performClick()
        Pages.settle()
        assertTrue(File(MediaFiles.buildCachePath("${server.baseUrl}/files/product.png")).length() > 0)
    }

    @Test
    fun forwardingOpensTheSharePageForTheProduct() {
        open("p1", "a1").click("转发")
        val share = (Pages.top as ShareAggregationFragment).requireArguments()
        // The share page must receive activityId a1, itemId p1, isActivity false and channel 3.
        assertEquals(listOf("a1", "p1", false, 3), listOf(share.getString("activityId"), share.getString("itemId"), share.getBoolean("isActivity"), share.getInt("channel")))
    }

    @Test
    fun aWphProductsStockIsThatOfTheChosenRegionAndSoldOutThereItCannotBeBought() {
        // p4 in activity a2 takes its stock from the chosen region. The region row opens a picker
        // whose "选择其他地区" leads to the area list.
        var page = open("p4", "a2")
        page.click("浙江省 杭州市")
        Pages.top.requireView().click("选择其他地区")
        assertEquals("选择配送区域", Pages.top.requireView().text(R.id.tv_title))
        // 北京市 is clicked twice, province and then city, each time on the last view with that text.
        Pages.top.requireView().click("北京市", last = true)
        Pages.top.requireView().click("北京市", last = true)
        // After the picker closes, the page's view is taken again from the top fragment.
        page = Pages.top.requireView()
        assertEquals("北京市", lastRequest("/v1/product/detail").params["province"])
        assertTrue(page.texts().toString(), page.texts().any { it.startsWith("当前地区 北京市-北京市  该商品已售罄") })
        // Sold out there, with nothing coming: the greyed buttons open no size dialog.
        page.click("购买")
        // No showing dialog contains "加入购物车", which means the size dialog did not open.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && it.window!!.decorView.texts().contains("加入购物车") })
        // Back to a region with stock: the sold-out bar goes.
        page.click("北京市 北京市")
        Pages.top.requireView().click("选择其他地区")
        Pages.top.requireView().click("浙江省", last = true)
        Pages.top.requireView().click("杭州市", last = true)
        // Only TextViews that are shown count, so a hidden bar that still holds the sold-out text
        // does not fail the check.
        assertFalse(page.all().any { it is TextView && it.isShown && it.text.contains("该商品已售罄") })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun scrollingPastTheRecommendationsAndBackKeepsThePageAndItsCartButtonOpensTheCart() {
        val page = open("p1", "a1")
        // The tallest RecyclerView is taken as the page's list. The list scrolls 20 × 300 px down
        // and back, idling after each step, and the cart button must still lead to MainFragment
        // afterwards.
        val list = page.all().filterIsInstance<RecyclerView>().maxByOrNull { it.height }!!
        repeat(20) { list.scrollBy(0, 300); Pages.idle() }
        repeat(20) { list.scrollBy(0, -300); Pages.idle() }
        page.findViewById<View>(R.id.cart_button).performClick()
        Pages.settle()
        // the main page, on its cart tab
        assertEquals(3, (Pages.top as MainFragment).requireArguments().getInt("selectTabIndex"))
    }
}
