/*
 * Runs the checkout from the cart tab to the confirm-order page and on to payment, with the test
 * server holding the cart, addresses, orders and real names. start fills the server's cart before
 * each test. checkout opens the cart tab, presses its checkout button and returns the single
 * MakeSureOrderFragment once its total is laid out; it also stores the host activity that later
 * waits read. weChatAnswers plays WeChat's side of a payment: it sends a PayResp through the SDK's
 * message channel and then builds the activity that the resulting intent resolves to.
 * crossBorderOrder builds a confirm page for a cross-border line with the agreement ticked and a
 * real name saved.
 */
package com.pellalix.niplaceorder

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.api.CartApi
import com.google.gson.Gson
import com.pellalix.niplaceorder.makeSureV2.MakeSureOrderFragment
import com.pellalix.niplaceorder.payment_result.PaymentResultFragment
import com.pellalix.niplaceorder.shoppingcart.ShoppingCartFragment
import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.click
import com.pellalix.web.WebDetailFragment
import com.pellalix.viewmodel.Pages.text
import com.pellalix.viewmodel.Pages.texts
import com.pellalix.viewmodel.Pages.type
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.ProductSkuInfo
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Checkout from the cart tab to the confirm-order page (/order/confirm), and the order it submits. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp", instrumentedPackages = ["com.tencent.mm.opensdk"])
class ConfirmOrderPageTest : Pages.ServerTest(signedIn = true) {
    /**
     * Set only by checkout. A test that reads it before calling checkout gets
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: Pages.HostActivity

    /**
     * The cart is later read as 2 items, a 羊毛大衣 from Aurora and a 休闲夹克 from Cobalt.
     */
    @Before
    fun start() = DataLayer.fillCart(coats = 1)

    /**
     * Adds 张三's address on the server, so the confirm page finds it when it loads.
     */
    private fun addAddress() = runBlocking { UserCenterApi.addAddress("张三", "13812345678", "33", "3301", "330106", "文三路100号", "1") }

    /** WeChat hands its answer to the app's <package>.wxapi.WXPayEntryActivity, as its SDK sends one. */
    private fun weChatAnswers(resp: PayResp) {
        val app = RuntimeEnvironment.getApplication()
        // The bundle holds the PayResp fields written by toBundle, plus the token key.
        val answer = Bundle().apply { resp.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName; targetClassName = "${app.packageName}.wxapi.WXPayEntryActivity"; bundle = answer; content = "weixin://sendresp"
        })
        // Robolectric records the intent that send starts instead of delivering it. The intent is
        // resolved to an alias entry, so targetActivity names the class to build, and setup
        // delivers the answer to it.
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(app.packageManager.resolveActivity(intent, 0)!!.activityInfo.targetActivity) as Class<Activity>, intent).setup()
    }

    /** The cart tab's checkout, up to the confirm page laid out from the server's answer. */
    private fun checkout(): MakeSureOrderFragment {
        val cart = Pages.tab { ShoppingCartFragment.newInstance() }.requireView()
        activity = Pages.activity
        // The wait ends when the cart shows both items, "共 2 件商品", which means the server's cart
        // has loaded.
        Pages.waitFor { cart.text(R.id.tv_all_count) == "共 2 件商品" }
        cart.findViewById<View>(R.id.bt_manager).performClick()
        // A confirm page with an empty total has not yet applied the server's answer, so the wait
        // also needs the total to be filled.
        Pages.waitFor { activity.supportFragmentManager.fragments.any { it is MakeSureOrderFragment && it.view?.text(R.id.tv_all_price).orEmpty().isNotEmpty() } }
        return activity.supportFragmentManager.fragments.filterIsInstance<MakeSureOrderFragment>().single()
    }

    @Test
    fun checkoutOpensTheConfirmPageWithTheServersAddressItemsAndAmount() {
        addAddress()
        val page = checkout().requireView()
        // The phone is shown masked as 138****5678.
        assertEquals("张三  138****5678", page.text(R.id.tv_name_and_phone))
        assertEquals("浙江省杭州市西湖区 文三路100号", page.text(R.id.tv_address))
        val shown = page.findViewById<View>(R.id.agent_container).texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Aurora", "羊毛大衣", "Cobalt", "休闲夹克")))
        // 399 + 329, less the full-sale campaign's 50 off 500
        assertEquals("￥678.00", page.text(R.id.tv_all_price))
    }

    @Test
    fun submittingPlacesTheOrderWhichWeChatLeavesUnpaidAndTheResultPageShowsTheFailureThenPaysAgain() {
        addAddress()
        val confirm = checkout()
        confirm.requireView().findViewById<View>(R.id.bt_pay).performClick()
        // The pay dialog's confirm button shows that the order has been placed.
        Pages.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_confirm) != null }
        // The server holds exactly one order, for 678.00, the amount the page showed.
        val order = server.trade.orders.single()
        assertEquals("678.00", order.get("amount").asString)
        // Ordered from the cart: the lines leave the server's cart.
        assertEquals(listOf<Any>(), runBlocking { CartApi.fetchCartDetail() }.result!!.goodsList.orEmpty())
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_money).text.endsWith("\u00a5678.00"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        Pages.waitFor { server.requests.any { it.path == "/v1/pay/order" } }
        Pages.settle() // the answer reaches the app, which hands the pay to WeChat
        // The pay request carries the id of that same order.
        assertEquals(order.get("orderId").asString, server.requests.single { it.path == "/v1/pay/order" }.params["orderId"])

        // WeChat answers as for a payment not made.
        weChatAnswers(PayResp().apply { errCode = BaseResp.ErrCode.ERR_COMM; extData = confirm.hashCode().toString() })
        Pages.waitFor { activity.supportFragmentManager.fragments.any { it is PaymentResultFragment && it.view != null } }
        val failed = activity.supportFragmentManager.fragments.filterIsInstance<PaymentResultFragment>().single()
        val result = failed.requireView()
        assertEquals("支付失败", result.text(R.id.tv_title))
        // After the failed payment, the order stays unpaid on the server.
        assertEquals("unpaid", server.trade.orders.single().get("status").asString)

        // 重新支付, and WeChat answers the result page's payment as paid.
        result.findViewById<View>(R.id.bt_retry_pay).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        Pages.settle()
        weChatAnswers(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK; extData = failed.hashCode().toString() })
        Pages.waitFor("支付成功") { (Pages.top as? PaymentResultFragment)?.view?.text(R.id.tv_title) == "支付成功" }
    }

    @Test
    fun withoutAnAddressThePageAsksForOneAndTheOneAddedThereLetsItPlaceTheOrder() {
        val page = checkout().requireView()
        // Without an address, the page shows the placeholder, offers btn_add and keeps pay
        // disabled, and no order is placed.
        assertEquals("暂无收货地址", page.text(R.id.tv_address))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.btn_add).visibility)
        assertFalse(page.findViewById<View>(R.id.bt_pay).isEnabled)
        assertEquals(listOf<Any>(), server.trade.orders)

        page.findViewById<View>(R.id.btn_add).performClick()
        Pages.settle()
        Pages.saveAddress()
        // Once the address is saved, the no-delivery notice stays hidden and pay places the order.
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_no_support_deliver).visibility)
        page.findViewById<View>(R.id.bt_pay).performClick()
        Pages.waitFor("the order") { server.trade.orders.isNotEmpty() }
        assertEquals("张三", server.trade.orders.single().getAsJsonObject("address").get("name").asString)
    }

    /** The confirm page of a cross-border product for 张三's address, its agreement taken and the real name [name] added from it. */
    private fun crossBorderOrder(name: String): View {
        addAddress()
        // Gson serialises the one line into the productSkuInfo argument the page reads, in the
        // same form the detail page passes it.
        val items = Gson().toJson(listOf(ProductSkuInfo("a2", "p4-m", "1", "259")))
        val page = Pages.open<MakeSureOrderFragment>("/order/confirm", Bundle().apply { putString("productSkuInfo", items) }).requireView()
        // The agreement is ticked before the real-name form is opened from view_hai_tao. The
        // form's name and ID number are then typed and saved.
        page.findViewById<View>(R.id.iv_agree).performClick()
        page.findViewById<View>(R.id.view_hai_tao).performClick()
        Pages.settle()
        val form = Pages.top.requireView()
        form.type(R.id.et_name, name)
        form.type(R.id.et_no, "11010519900101123X")
        form.click("保存")
        return page
    }

    @Test
    fun aCrossBorderOrderTakesTheAgreementAndTheRealNameAddedFromThePage() {
        val page = crossBorderOrder("张三")
        assertEquals("海淘实名认证： 张三", page.text(R.id.tv_ht_name))
        page.findViewById<View>(R.id.bt_pay).performClick()
        Pages.waitFor("the order") { server.trade.orders.isNotEmpty() }
        val added = runBlocking { UserCenterApi.getRealNameList() }.result!!.list!!.single()
        // The userInfoId of the only saved real name is the one sent with /v1/order/buy.
        assertEquals(added.userInfoId, server.requests.single { it.path == "/v1/order/buy" }.params["userInfoId"])
        // The pay dialog's 取消 opens the orders' web page, which takes the real name's pending refresh.
        Pages.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_confirm) != null }
        Pages.dialog().click("取消")
        assertTrue(Pages.top is WebDetailFragment)
    }

    @Test
    fun aRealNameOtherThanTheAddresseesIsTheOneTheAskingDialogNames() {
        val page = crossBorderOrder("李四")
        page.findViewById<View>(R.id.bt_pay).performClick()
        // Collects the latest dialog's texts that contain 实名认证人. When there is no dialog, orEmpty
        // gives an empty list, so the wait keeps polling.
        fun named() = ShadowDialog.getLatestDialog()?.window?.decorView?.texts().orEmpty().filter { "实名认证人" in it }
        Pages.waitFor("the dialog") { named().isNotEmpty() }
        // The dialog must name the form's 李四, in quotes, rather than the addressee 张三.
        assertTrue(named().toString(), named().single().contains("\"李四\""))
    }
}
