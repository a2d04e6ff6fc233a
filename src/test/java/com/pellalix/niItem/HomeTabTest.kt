/*
 * Robolectric tests for the home tab. `home()` opens it through `Pages.tab` and settles. `page()`
 * returns whatever fragment `fl_container` holds now, and `tab(title)` finds a category tab's
 * label in the indicator. Tapping a tab swaps the fragment in `fl_container`, so tests call
 * `page()` again after each tap and compare instances with `===` to see whether the fragment was
 * replaced. Several tests count requests to a path before and after an action, so requests sent
 * while the tab first loads are not counted.
 */
package com.pellalix.niItem

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.niItem.adapter.BrandRecommendDialog
import com.pellalix.niItem.activity_list.ActivityListFragment
import com.pellalix.niItem.activity_promotion.ActivityPromotionFragment
import com.pellalix.niItem.brand_day.BrandDayFragment
import com.pellalix.niItem.brand_detail.ActivityDetailsFragment
import com.pellalix.niItem.brand_domain.PromotionGenericFragment
import com.pellalix.niItem.burst_details.BurstDetailsFragment
import com.pellalix.niItem.burst_list.BurstListFragment
import com.pellalix.niItem.product_detail.ProductDetailFragment
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.Pages.withText
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import com.pellalix.niItem.category.PromotionCategoryFragment
import com.pellalix.niItem.home_index.HomeChildFragment
import com.pellalix.niItem.home_index.HomeIndexFragment
import com.pellalix.niItem.home_index.viewmodel.IndexCategoryViewModel
import androidx.lifecycle.ViewModelProvider
import com.pellalix.niitem.R
import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.all
import com.pellalix.viewmodel.Pages.texts
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home tab (/item/homepage): its category tabs, the home page's sections, a category's page, paging. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest : Pages.ServerTest() {
    /** The main page's first tab: the tab route leads there, and MainFragment loads HomeIndexFragment.newInstance(). */
    private fun home() = Pages.tab { HomeIndexFragment.newInstance() }.also { Pages.settle() }

    /**
     * `!!` fails the test if the container holds no fragment.
     */
    private fun HomeIndexFragment.page() = childFragmentManager.findFragmentById(R.id.fl_container)!!

    /**
     * `first` throws if the indicator has no label with this exact title.
     */
    private fun HomeIndexFragment.tab(title: String) =
        requireView().findViewById<View>(R.id.magic_indicator).all().filterIsInstance<TextView>().first { it.text == title }

    @Test
    fun tabsComeFromTheServerAndTheFirstShowsTheHomePagesSections() {
        val home = home()
        // The tab titles come from the server, in its order.
        assertEquals(listOf("首页", "女装", "男装", "美妆", "超级品牌"), home.requireView().findViewById<View>(R.id.magic_indicator).texts())
        val page = home.page() as HomeChildFragment
        val texts = page.requireView().texts()
        // the hot sale's tabs, the venue cards' topics and the brand activities of every category
        assertTrue(texts.toString(), texts.containsAll(listOf("女装爆款", "男装爆款", "Aurora", "Birch", "Cobalt")))
        // "女装" appears on the home page too, apart from the tab bar that was checked above.
        assertTrue(texts.toString(), texts.count { it == "女装" } >= 1)
        // The activity banner has two real items. `realCount` leaves out any copies made for
        // looping.
        assertEquals(2, page.requireView().findViewById<Banner<*, *>>(R.id.banner_activity).realCount)
    }

    @Test
    fun choosingACategoryTabShowsThatCategorysPage() {
        val home = home()
        home.tab("男装").performClick()
        Pages.settle()
        val page = home.page() as PromotionCategoryFragment
        // The category id is kept as the string "2", matching the request parameter checked below.
        assertEquals("2", page.categoryId)
        val texts = page.requireView().texts()
        // Only the men's brand is listed, so Aurora must be absent.
        assertTrue(texts.toString(), "Cobalt" in texts && "Aurora" !in texts)
        assertEquals("2", server.requests.last { it.path == "/marketing/common/activity-list/v100" }.params["categoryId"])
    }

    @Test
    fun loadingMoreAsksForTheNextPageAndAddsOnlyWhatItBrings() {
        val page = home().page() as HomeChildFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        fun brands() = list.texts().filter { it in listOf("Aurora", "Birch", "Cobalt", "Dahlia") }
        // The brands shown before loading more, to compare against afterwards.
        val before = brands()
        // what the page's refresh layout tells its listener when the list is pulled past its end
        page.getNiFLComponent().onLoadMore(page.requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh))
        Pages.settle()
        val pages = server.requests.filter { it.path == "/marketing/common/activity-list/v100" }.map { it.params["pageNum"] }
        // First page 1 and then page 2 were requested, and nothing else.
        assertEquals(listOf("1", "2"), pages)
        // The visible brands are unchanged, so loading the next page did not add or repeat any
        // brand.
        assertEquals(before, brands())
    }

    @Test
    fun tabsAreAskedForAgainOnlyWhenTheRoleChangedAndTheShownTabIsNotReloaded() {
        val home = home()
        // the app's preloading work asks for them too: only the page's later requests count
        val before = server.requests.count { it.path == "/marketing/common/category-tab/v100" }
        // The count is taken relative to `before`, so only requests made after this point are
        // counted.
        fun asked() = server.requests.count { it.path == "/marketing/common/category-tab/v100" } - before
        val first = home.page()
        // The tab already shown is tapped again.
        home.tab("首页").performClick()
        // The page becomes visible again with the same role.
        home.onSupportVisible()
        Pages.settle()
        // Neither action asks for the tabs again.
        assertEquals(0, asked())
        // The shown child fragment is the same instance, so it was not reloaded.
        assertTrue(first === home.page())

        // Signing in changes the role, which is what makes the next visit ask again.
        DataLayer.signIn()
        home.onSupportVisible()
        Pages.settle()
        // The visit after signing in asks exactly once.
        assertEquals(1, asked())
        home.onSupportVisible()
        Pages.settle()
        // A further visit without a role change asks nothing more.
        assertEquals(1, asked())
    }

    @Test
    fun anEmptyCategoryListFromTheServerLeavesTheHomeTabAsItWas() {
        val home = home()
        val shown = home.page()
        // `ViewModelProvider(home)` returns the same ViewModel that the fragment uses, so values
        // set here reach its observers.
        val categories = ViewModelProvider(home)[IndexCategoryViewModel::class.java]
        // what a fresh answer with no tabs leaves: nothing selected, no categories
        categories.selectedIndex.value = -1
        categories.categories.value = emptyList()
        // This runs the observers before the check.
        Pages.idle()
        // The home fragment is still added and shows the same child, so the empty answer changed
        // nothing.
        assertTrue(home.isAdded && shown === home.page())
    }

    @Test
    fun theHotSalesMoreOpensTheHotSaleList() {
        val page = home().page().requireView()
        page.texts()
        // "(4款)" is part of the link's label, so the label must match exactly.
        page.click("查看更多(4款)")
        // `Pages.top` must now be the hot-sale list.
        assertTrue(Pages.top is BurstListFragment)
    }

    @Test
    fun sortingACategoryBySalesAsksOnceForItAndKeepsThePrices() {
        val home = home()
        home.tab("女装").performClick()
        Pages.settle()
        val page = home.page().requireView()
        // The request count is taken before the tap, so `drop(before)` keeps only the requests the
        // sort made.
        val before = server.requests.size
        page.texts()
        page.click("销量")
        val asked = server.requests.drop(before).filter { it.path == "/marketing/common/activity-list/v100" }
        // Exactly one activity-list request was made, with `saleSort` "2" and `timeSort` "0".
        assertEquals(listOf("2" to "0"), asked.map { it.params["saleSort"] to it.params["timeSort"] })
        // Exactly one "综合" label remains after sorting.
        assertEquals(1, page.withText("综合").size)
        // The price line keeps both prices in one text.
        assertTrue(page.texts().toString(), "¥399 ¥899" in page.texts())
    }

    @Test
    fun closingTheBrandPopupAfterLoginLetsTheNextOneShow() {
        // The brand popup shows for a signed-in user.
        DataLayer.signIn()
        val home = home()
        val first = ShadowDialog.getLatestDialog() as BrandRecommendDialog
        first.findViewById<View>(R.id.close).performClick()
        // Closing must dismiss the dialog and also clear `BrandRecommendDialog.isShown()`. If that
        // flag stayed set, no later popup could show.
        assertFalse(first.isShowing || BrandRecommendDialog.isShown())
        home.onSupportVisible()
        Pages.settle()
        // The next visit shows a new popup instance, distinct from the first.
        assertTrue(ShadowDialog.getLatestDialog() !== first && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theSuperBrandTabShowsAGoldVenueInPlaceWithoutItsTitleBar() {
        val home = home()
        home.tab("超级品牌").performClick()
        Pages.settle()
        val page = home.page() as PromotionGenericFragment
        // The tab shows a generic venue page with `venueType` 1 in place of the normal content.
        assertEquals(1, page.venueType)
        // Shown inside the home tab, the venue hides its toolbar.
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.ll_toolbar).visibility)
        // The venue's request is for category "1".
        assertEquals("1", server.requests.last { it.path == "/v1/aggregate/activity-list" }.params["categoryId"])
    }

    @Test
    fun theDotsOpenBrandDayTheActivityListAndThePromotionPageTheirRoutesName() {
        val page = home().page().requireView()
        page.texts()
        // Each entry pairs a dot's label with the page class it must open.
        for ((dot, opened) in listOf("品牌日" to BrandDayFragment::class.java, "热卖专场" to ActivityListFragment::class.java, "今日上新" to ActivityPromotionFragment::class.java)) {
            page.click(dot)
            assertEquals(opened, Pages.top.javaClass)
            // The page's back button returns to home before the next dot is tapped.
            Pages.top.requireView().findViewById<View>(R.id.iv_back).performClick()
            Pages.settle()
        }
        // This runs after the loop, so it checks the last request to that path made by any of the
        // three pages.
        assertEquals("3", server.requests.last { it.path == "/v1/index/activity-list" }.params["type"])
    }

    @Test
    fun eachBrandPopupOpensWhatItsJumpTypeNamesAndTheNextShowsOnReturn() {
        DataLayer.signIn()
        home()
        // The popup's pages are listed in the order they are expected, one per shown popup.
        val opened = listOf(PromotionGenericFragment::class.java, ActivityDetailsFragment::class.java, ProductDetailFragment::class.java, BurstDetailsFragment::class.java)
        for (page in opened) {
            // The latest dialog is read again on each pass, because a new popup appears after each
            // return.
            val banner = (ShadowDialog.getLatestDialog() as BrandRecommendDialog).findViewById<Banner<*, *>>(R.id.view_pager)
            (banner.viewPager2.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
            Pages.settle()
            assertEquals(page, Pages.top.javaClass)
            // jump type 5 opens the venue with its title bar
            if (page == PromotionGenericFragment::class.java) assertTrue(Pages.top.requireView().findViewById<View>(R.id.ll_toolbar).isShown)
            // Back pops the opened page, which lets the next popup show.
            Pages.activity.onBackPressed()
            Pages.settle()
        }
    }
}
