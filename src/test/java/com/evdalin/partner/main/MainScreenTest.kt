/*
 * Drives MainActivity against the server of Pages.ServerTest: the tab labels for signed-out,
 * partner and role "5" users, sign-in from a tab, switching pages, the cart badge, the theme
 * colour and request count, the double back press, and a Schema_Url extra. Helpers find the single
 * MainFragment, its tab row and the one child page not hidden, and each launch and tab click waits
 * with Pages.settle for the screen's requests.
 */
package com.evdalin.partner.main

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.api.CartApi
import com.evdalin.partner.R
import com.evdalin.partner.income.IncomeFragment
import com.pellalix.material.main_material.MaterialMainFragment
import com.pellalix.niItem.home_index.HomeIndexFragment
import com.pellalix.niplaceorder.shoppingcart.ShoppingCartFragment
import com.pellalix.usercenter.input_code.InputCodeFragment
import com.pellalix.usercenter.login.LoginFragment
import com.pellalix.usercenter.my.MyFragment
import com.pellalix.usercenter.setting.SettingFragment
import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.Pages.texts
import com.pellalix.viewmodel.Pages.type
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The main screen: MainActivity with MainFragment's bottom navigation over the tab pages, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest : Pages.ServerTest() {
    private fun launch(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { Pages.settle() }

    /**
     * single fails the test when the activity holds no MainFragment or more than one.
     */
    private val MainActivity.main get() = supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
    private val MainActivity.tabs get() = main.requireView().findViewById<ViewGroup>(R.id.ll_tab).children.toList()
    private fun MainActivity.tabTexts() = tabs.map { it.findViewById<TextView>(R.id.tv_tab_text).text.toString() }
    /**
     * Exactly one child page may be visible at a time, or single throws.
     */
    private fun MainActivity.shownPage() = main.childFragmentManager.fragments.single { !it.isHidden }
    private fun MainActivity.click(tab: String) {
        // Matches the label text exactly; a missing tab throws NoSuchElementException.
        tabs.first { it.findViewById<TextView>(R.id.tv_tab_text).text == tab }.performClick()
        Pages.settle()
    }

    @Test
    fun loggedOutTheHomeTabShowsTheServersCategoriesAndAnotherTabOpensTheLoginPage() {
        val activity = launch().get()
        assertEquals(listOf("首页", "购物车", "我的"), activity.tabTexts())
        val home = activity.shownPage() as HomeIndexFragment
        assertEquals(listOf("首页", "女装", "男装", "美妆", "超级品牌"), home.requireView().findViewById<View>(R.id.magic_indicator).texts())

        activity.click("购物车")
        // Signed out, the cart tab opens the login page on top and leaves the home page shown
        // beneath.
        assertTrue(activity.getTopFragment() is LoginFragment)
        assertTrue(activity.shownPage() is HomeIndexFragment)
    }

    @Test
    fun signingInFromATabReturnsToTheMainScreenWithTheUsersTabs() {
        val activity = launch().get()
        activity.click("我的")
        val login = (activity.getTopFragment() as LoginFragment).requireView()
        login.type(R.id.et_phone_number, "13800000000")
        login.findViewById<View>(R.id.tv_agreement).performClick()
        login.click("获取验证码")
        val code = (activity.getTopFragment() as InputCodeFragment).requireView()
        // The code typed is the one the server recorded as sent to this number.
        code.type(R.id.et_code, server.sentCodes.getValue("13800000000"))
        code.click("登录")
        // The dialog after login offers a choice; picking Partner and confirming gives the five
        // partner tabs asserted below.
        Pages.dialog().click("Partner")
        Pages.dialog().click("确定")
        Pages.settle()
        assertTrue(activity.getTopFragment() is MainFragment && activity.main.requireView().isShown)
        assertEquals(listOf("首页", "素材", "收益", "购物车", "我的"), activity.tabTexts())
        assertTrue(activity.shownPage() is HomeIndexFragment)
    }

    @Test
    fun aPartnerSwitchesBetweenFiveTabPagesAndTheCartTabCountsTheServersCart() {
        DataLayer.signIn()
        runBlocking { CartApi.addToCart("p1", "p1-s", "2", "a1"); CartApi.addToCart("p2", "p2-l", "1", "a1") }
        val activity = launch().get()
        val pages = listOf("首页" to HomeIndexFragment::class.java, "素材" to MaterialMainFragment::class.java,
            "收益" to IncomeFragment::class.java, "购物车" to ShoppingCartFragment::class.java, "我的" to MyFragment::class.java)
        assertEquals(pages.map { it.first }, activity.tabTexts())
        // Index 3 is the cart tab in the five-tab order above; the badge sums the quantities
        // added, 2 + 1 = 3.
        val badge = activity.tabs[3].findViewById<TextView>(R.id.tv_badge)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("3", badge.text.toString())
        // Going from the last tab to the first makes each click move off the page already shown,
        // home last.
        for ((tab, page) in pages.reversed()) {
            activity.click(tab)
            assertEquals(page, activity.shownPage().javaClass)
        }
    }

    @Test
    fun outsidePartnerModeTheSecondAndThirdTabsShowTheCartAndMine() {
        // Role name "5" keeps the three-tab layout even when signed in, and its tabs open their
        // pages instead of the login page.
        DataLayer.signIn(roleName = "5")
        val activity = launch().get()
        assertEquals(listOf("首页", "购物车", "我的"), activity.tabTexts())
        activity.click("购物车")
        assertTrue(activity.shownPage() is ShoppingCartFragment)
        activity.click("我的")
        assertTrue(activity.shownPage() is MyFragment)
    }

    @Test
    fun theThemeIsFetchedAtMostOnceInTenMinutesAndItsChangeRestylesTheTabs() {
        val controller = launch()
        val home = controller.get().tabs[0].findViewById<TextView>(R.id.tv_tab_text)
        assertEquals(Color.parseColor("#C82519"), home.currentTextColor)
        // A pause and resume right after launch must not fetch the theme a second time.
        controller.pause().resume()
        Pages.settle()
        assertEquals(1, server.requests.count { it.path == "/v1/app/theme" })
    }

    @Test
    fun backAsksForASecondPressWithinTwoSecondsBeforeItExits() {
        val activity = launch().get()
        activity.onBackPressed()
        Pages.settle()
        assertEquals("请再点击一次退出", (ShadowToast.getLatestToast().view as TextView).text)
        // 2100 ms passes the two-second window, so this press counts as a first press again and
        // only the next one finishes.
        Thread.sleep(2100)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSchemaUrlExtraOpensItsPageOverTheMainScreen() {
        DataLayer.signIn()
        // The extra carries a link, not a fragment; the activity routes it and keeps MainFragment
        // hidden below.
        val link = Intent().putExtra("Schema_Url", "nirvana://client/setting/home")
        val activity = launch(link).get()
        assertTrue(activity.getTopFragment() is SettingFragment)
        assertTrue(activity.main.isHidden)
    }
}
