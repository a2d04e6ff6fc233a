/*
 * Drives the cart tab's fragment in a host activity against StandInServer, whose cart each test
 * first fills with two coats and one jacket, both selected locally. Each test calls open() before
 * reading any view. The helpers then read the RecyclerView's rows, press buttons and poll the main
 * looper until the page shows the server's next answer. serverCart() reads the server's own valid
 * and invalid lines, so a test can check that an action reached the server. The totals asserted
 * follow from a coat at 399 and a jacket at 329: 2 × 399 + 329 = 1127.
 */
package com.pellalix.niplaceorder

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.api.CartApi
import app.api.OrderApi
import com.pellalix.niplaceorder.shoppingcart.ShoppingCartFragment
import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.Pages.text
import com.pellalix.viewmodel.Pages.texts
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.BuySkuInfo
import com.pellalix.viewmodel.business.viewmodel.CartViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The cart tab against the stand-in's cart: what it lists and totals, and what its actions change. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ShoppingCartPageTest : Pages.ServerTest(signedIn = true) {
    /**
     * Both are set by open(), so reading them before it throws.
     */
    private lateinit var activity: Pages.HostActivity
    private lateinit var page: View

    @Before
    fun start() = DataLayer.fillCart(coats = 2)

    /** The cart as the main page's cart tab, in the app's single activity. */
    private fun open() {
        page = Pages.tab { ShoppingCartFragment.newInstance() }.requireView()
        activity = Pages.activity
        // The count text stays empty until the cart's answer is bound, so this wait marks the end
        // of the first load.
        Pages.waitFor { text(R.id.tv_all_count).isNotEmpty() }
    }

    private fun text(id: Int) = page.text(id)

    private val rows get() = page.findViewById<RecyclerView>(R.id.agent_container).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /** The row of the item of that name. */
    private fun item(name: String) = rows.single { it.findViewById<TextView>(R.id.tv_item_name)?.text == name }

    /** Clicks and waits for the page to show what the server answers next. */
    private fun click(view: View, done: () -> Boolean) {
        view.performClick()
        // waitFor without a name does not assert, so a timeout only shows up in the assertions
        // that follow.
        Pages.waitFor(done = done)
    }

    /** The server's cart lines, valid or not: sku to quantity. */
    private fun serverCart() = runBlocking { CartApi.fetchCartDetail() }.result!!.let { cart ->
        cart.goodsList.orEmpty().flatMap { it.skuList.orEmpty() } + cart.loseList.orEmpty()
    }.associate { it.productSkuId to it.buyNum }

    @Test
    fun theCartTabListsTheCartByBrandWithTheSelectedCountAndTotal() {
        open()
        // Brand names and item names sit in different rows, so mapNotNull keeps only the rows
        // holding each view.
        assertEquals(listOf("Aurora", "Cobalt"), rows.mapNotNull { it.findViewById<TextView>(R.id.tv_brand_name)?.text?.toString() })
        assertEquals(listOf("羊毛大衣", "休闲夹克"), rows.mapNotNull { it.findViewById<TextView>(R.id.tv_item_name)?.text?.toString() })
        assertEquals("2", item("羊毛大衣").findViewById<TextView>(R.id.tv_count).text.toString())
        // 3 is the 2 coats plus the 1 jacket, and 1127.00 is 2 × 399 + 329.
        assertEquals("共 3 件商品", text(R.id.tv_all_count))
        assertEquals("合计: ¥1127.00", text(R.id.tv_all_price))
        // each brand's coupon, not yet received
        assertEquals(2, rows.count { it.findViewById<TextView>(R.id.bt_discount)?.let { button -> button.isShown && button.text == "领券" } == true })
    }

    @Test
    fun theCartCountReachesTheActivitysCartModel() {
        open()
        // The count lands in the activity-scoped CartViewModel, so ViewModelProvider(activity)
        // finds the same instance.
        assertEquals(3, ViewModelProvider(activity)[CartViewModel::class.java].cartCountLiveData.value)
    }

    @Test
    fun plusAndMinusChangeTheServersQuantityAndThePage() {
        open()
        // One more jacket: the count goes to 4 and the total rises by the jacket's 329, 1127 + 329
        // = 1456.
        click(item("休闲夹克").findViewById(R.id.bt_plus)) { text(R.id.tv_all_count) == "共 4 件商品" }
        assertEquals("2", serverCart()["p5-l"])
        assertEquals("合计: ¥1456.00", text(R.id.tv_all_price))

        // One coat fewer brings the count back to 3 and the coat line to 1.
        click(item("羊毛大衣").findViewById(R.id.bt_subtract)) { text(R.id.tv_all_count) == "共 3 件商品" }
        assertEquals("1", serverCart()["p1-s"])
        assertEquals("1", item("羊毛大衣").findViewById<TextView>(R.id.tv_count).text.toString())
    }

    @Test
    fun plusBeyondTheStockSaysSoAndLeavesTheQuantity() {
        // The jacket is set to 4 before the page loads, so the page opens with it and the next
        // plus goes beyond the stock.
        runBlocking { CartApi.editNum("p5-l", "a3", "4") }
        open()
        val stockShort = "商品“休闲夹克”库存不足，去看看其他商品吧~"
        // The wait only polls the latest dialog. Pages.dialog() below fails if no dialog was
        // shown.
        click(item("休闲夹克").findViewById(R.id.bt_plus)) { ShadowDialog.getLatestDialog()?.window?.decorView?.texts().orEmpty().contains(stockShort) }
        assertTrue(Pages.dialog().texts().contains(stockShort))
        // The refused plus leaves the server's quantity at 4.
        assertEquals("4", serverCart()["p5-l"])
    }

    @Test
    fun unselectingAnItemTakesItOutOfTheTotal() {
        open()
        // Unselecting is local: the total drops to the jacket's 329, yet the count still counts
        // all 3 pieces and the server's cart is unchanged.
        click(item("羊毛大衣").findViewById(R.id.iv_select)) { text(R.id.tv_all_price) == "合计: ¥329.00" }
        assertEquals("共 3 件商品", text(R.id.tv_all_count))
        assertEquals(mapOf("p1-s" to "2", "p5-l" to "1"), serverCart())
    }

    @Test
    fun deletingInManageModeTakesTheSelectedLinesOutOfTheServersCart() {
        open()
        page.findViewById<View>(R.id.tv_manage).performClick()
        // Manage mode shows itself by the bottom button's text changing.
        Pages.waitFor { text(R.id.bt_manager) == "删除" }
        // Both lines start selected by fillCart, so this tap unselects the jacket and the deletion
        // takes only the coats.
        item("休闲夹克").findViewById<View>(R.id.iv_select).performClick()
        page.findViewById<View>(R.id.bt_manager).performClick()
        Pages.dialog().click("删除")
        // Waits until the coat's name is gone from the page.
        Pages.waitFor { "羊毛大衣" !in page.texts() }
        assertEquals(mapOf("p5-l" to "1"), serverCart())
        assertEquals(listOf("休闲夹克"), rows.mapNotNull { it.findViewById<TextView>(R.id.tv_item_name)?.text?.toString() })
    }

    @Test
    fun deletingTheInvalidItemsTakesThemOutOfTheServersCart() {
        runBlocking {
            // p3-m goes into the cart first, then an order for 8 of it takes the remaining stock.
            CartApi.addToCart("p3", "p3-m", "1", "a1")
            // An order takes the rest of the stock, and the cart line becomes invalid.
            val address = UserCenterApi.addAddress("张三", "13812345678", "33", "3301", "330106", "文三路100号", "1").result!!.item!!.addressId!!
            OrderApi.buyGoods(listOf(BuySkuInfo("a1", "0", "8", "0", "p3-m", "", "a1", "", "")), address, "false", "", listOf(), null, "", "")
        }
        open()
        // The header of the invalid lines is the only row holding a delete button.
        val head = rows.single { it.findViewById<View>(R.id.bt_delete) != null }
        assertEquals("1件失效商品", head.findViewById<TextView>(R.id.tv_invalid_count).text.toString())
        head.findViewById<View>(R.id.bt_delete).performClick()
        Pages.dialog().click("删除")
        Pages.waitFor { "阔腿长裤" !in page.texts() }
        // Once the invalid p3-m line is gone, the valid lines and the 1127 total are as fillCart
        // made them; the invalid line never counted in the total.
        assertEquals(mapOf("p1-s" to "2", "p5-l" to "1"), serverCart())
        assertEquals("合计: ¥1127.00", text(R.id.tv_all_price))
    }
}
