/*
 * Runs the cart count, cart detail and confirm-order view models directly against the
 * StandInServer cart, after coupons, addresses and real names are set up through the APIs. The
 * tests check what the models compute from the server's answers: the piece count, the selection,
 * the coupon discount and the totals. They also check what the models report when the server
 * refuses.
 */
package com.pellalix.viewmodel

import app.api.CartApi
import app.session.UserSessionManager
import com.google.gson.Gson
import com.pellalix.niplaceorder.cartNew.CartDetailViewModel
import com.pellalix.niplaceorder.makeSureV2.MakeSureOrderViewModel
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.ProductSkuInfo
import com.pellalix.viewmodel.business.viewmodel.CartViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cart and confirm-order view models against the stand-in's cart, coupons, addresses and stock. */
@RunWith(RobolectricTestRunner::class)
class CartAndOrderTest : Pages.ServerTest(signedIn = true) {
    @Test
    fun theCartCountIsThePiecesTheCartHoldsAndIsNotAskedForSignedOut() = runBlocking {
        CartApi.addToCart("p1", "p1-s", "2", "a1")
        // Adding the same sku again adds to its line: 2 + 1 = 3 pieces, and one p2-l makes 4.
        CartApi.addToCart("p1", "p1-s", "1", "a1")
        CartApi.addToCart("p2", "p2-l", "1", "a1")
        val cart = CartViewModel()
        cart.updateShoppingCartCount()
        // waitFor without a name does not assert, so the assertion follows it.
        Pages.waitFor { cart.cartCountLiveData.value == 4 }
        assertEquals(4, cart.cartCountLiveData.value)

        UserSessionManager.clearLoginInfo()
        // The requests are counted, to show that when signed out no request goes out and the last
        // count stays.
        val sent = server.requests.size
        cart.updateShoppingCartCount()
        Pages.settle()
        assertEquals(sent, server.requests.size)
        assertEquals(4, cart.cartCountLiveData.value)
    }

    @Test
    fun loadingTheCartSelectsWhatIsOnSaleAndTotalsItLessTheBestCoupon() = runBlocking {
        UserCenterApi.receiveCoupon("c-a1")
        CartApi.addToCart("p1", "p1-s", "1", "a1")
        // p6-1 under a4 is the pre-sale line, and only p1-s is selected on load.
        CartApi.addToCart("p6", "p6-1", "2", "a4")
        val cart = CartDetailViewModel()
        cart.loadCart()

        assertTrue(cart.message, cart.success)
        assertEquals(listOf("p1-s"), cart.selectedSkus.values.toList())
        // 3 counts both lines' pieces, 1 + 2, whether selected or not.
        assertEquals(3, cart.totalCount)
        assertEquals("20.00", cart.totalDiscount)
        // The selected coat's 399 less the 20.00 of c-a1 gives 379.00.
        assertEquals("379.00", cart.realTotalPrice)

        // In edit mode selecting all takes the pre-sale line too, which the totals leave out.
        cart.toggleEditing()
        cart.selectAll()
        assertEquals(setOf("p1-s", "p6-1"), cart.selectedSkus.values.toSet())
        // The pre-sale line, now selected, still adds nothing to the total.
        assertEquals("379.00", cart.realTotalPrice)
    }

    /**
     * The confirm model takes its items as the JSON of a ProductSkuInfo array, passed in through
     * setSourceId.
     */
    private fun order(vararg items: ProductSkuInfo) = MakeSureOrderViewModel().apply { setSourceId(Gson().toJson(items)) }

    @Test
    fun theConfirmInfoTakesTheBestCouponAndCampaignTheDefaultAddressAndTheRealName() = runBlocking {
        UserCenterApi.addAddress("张三", "13812345678", "33", "3301", "330106", "文三路100号", "0")
        UserCenterApi.addRealName("张三", "11010519491231002X", 1)
        UserCenterApi.receiveCoupons("c-a1,c-a3")
        val confirm = order(ProductSkuInfo("a1", "p1-s", "1", "399"), ProductSkuInfo("a2", "p4-m", "1", "259"))

        // loadData() reports success as a boolean and leaves the message in getErrorMsg().
        assertTrue(confirm.getErrorMsg(), confirm.loadData())
        // The two lines list 399 + 259 = 658, so 588.00 is 70 below their sum.
        assertEquals("588.00", confirm.getConfirmInfo()!!.totalPrice)
        // Of the two coupons received, only c-a1 is picked.
        assertEquals(listOf("c-a1"), confirm.getGroupSelectInstanceIdMap().values.map { it.selected.couponId })
        assertEquals("fs1-500", confirm.getCampaign2()!!.campaignRuleId)
        // The default address's area is read back as one joined string.
        assertEquals("浙江省杭州市西湖区", confirm.getFullAddress())
        assertEquals("张三", confirm.getUserInfo2()!!.realname)
    }

    @Test
    fun aConfirmBeyondTheStockOrOfAnUnknownSkuFailsWithTheServersMessage() = runBlocking {
        val tooMany = order(ProductSkuInfo("a1", "p1-s", "6", "399"))
        // Six is more than the 5 that the activity product list reports left for p1, so the server
        // refuses.
        assertFalse(tooMany.loadData())
        assertEquals("羊毛大衣 S库存不足", tooMany.getErrorMsg())
        // A refused load leaves no confirm info.
        assertNull(tooMany.getConfirmInfo())

        val unknown = order(ProductSkuInfo("a1", "p1-xxl", "1", "399"))
        assertFalse(unknown.loadData())
        assertEquals("规格不存在", unknown.getErrorMsg())
    }
}
