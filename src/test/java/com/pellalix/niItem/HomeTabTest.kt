package com.pellalix.niItem

import android.app.Application
import android.os.Bundle
import com.evdalin.common.base.CommonActivity
import org.robolectric.Robolectric
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.niItem.HomePages.texts
import com.pellalix.niItem.category.PromotionCategoryFragment
import com.pellalix.niItem.home_index.HomeChildFragment
import com.pellalix.niItem.home_index.HomeIndexFragment
import com.pellalix.niitem.R
import com.pellalix.viewmodel.DataLayer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.StandInServer

/** The home tab (/item/homepage): its category tabs, the home page's sections, a category's page, paging. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeTabTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = HomePages.start()
    }

    @After
    fun stop() = server.stop()

    /** The main page's first tab: the tab route leads there, and MainFragment loads HomeIndexFragment.newInstance(). */
    class MainTabs : CommonActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            loadRootFragment(android.R.id.content, HomeIndexFragment.newInstance())
        }
    }

    private fun home(): HomeIndexFragment {
        val activity = Robolectric.buildActivity(MainTabs::class.java).setup().get()
        HomePages.settle()
        return activity.supportFragmentManager.fragments.filterIsInstance<HomeIndexFragment>().single()
    }

    private fun HomeIndexFragment.page() = childFragmentManager.findFragmentById(R.id.fl_container)!!

    private fun View.views(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).views() } } ?: emptyList())

    private fun HomeIndexFragment.tab(title: String) =
        requireView().findViewById<View>(R.id.magic_indicator).views().filterIsInstance<TextView>().first { it.text == title }

    @Test
    fun tabsComeFromTheServerAndTheFirstShowsTheHomePagesSections() {
        val home = home()
        assertEquals(listOf("首页", "女装", "男装", "美妆"), home.requireView().findViewById<View>(R.id.magic_indicator).texts())
        val page = home.page() as HomeChildFragment
        val texts = page.requireView().texts()
        // the hot sale's tabs, the venue cards' topics and the brand activities of every category
        assertTrue(texts.toString(), texts.containsAll(listOf("女装爆款", "男装爆款", "Aurora", "Birch", "Cobalt")))
        assertTrue(texts.toString(), texts.count { it == "女装" } >= 1)
    }

    @Test
    fun choosingACategoryTabShowsThatCategorysPage() {
        val home = home()
        home.tab("男装").performClick()
        HomePages.settle()
        val page = home.page() as PromotionCategoryFragment
        assertEquals("2", page.categoryId)
        val texts = page.requireView().texts()
        assertTrue(texts.toString(), "Cobalt" in texts && "Aurora" !in texts)
        assertEquals("2", server.requests.last { it.path == "/marketing/common/activity-list/v100" }.params["categoryId"])
    }

    @Test
    fun loadingMoreAsksForTheNextPageAndAddsOnlyWhatItBrings() {
        val page = home().page() as HomeChildFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        fun brands() = list.texts().filter { it in listOf("Aurora", "Birch", "Cobalt", "Dahlia") }
        val before = brands()
        // what the page's refresh layout tells its listener when the list is pulled past its end
        page.getNiFLComponent().onLoadMore(page.requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh))
        HomePages.settle()
        val pages = server.requests.filter { it.path == "/marketing/common/activity-list/v100" }.map { it.params["pageNum"] }
        assertEquals(listOf("1", "2"), pages)
        assertEquals(before, brands())
    }

    @Test
    fun tabsAreAskedForAgainOnlyWhenTheRoleChangedAndTheShownTabIsNotReloaded() {
        val home = home()
        // the app's preloading work asks for them too: only the page's later requests count
        val before = server.requests.count { it.path == "/marketing/common/category-tab/v100" }
        fun asked() = server.requests.count { it.path == "/marketing/common/category-tab/v100" } - before
        val first = home.page()
        home.tab("首页").performClick()
        home.onSupportVisible()
        HomePages.settle()
        assertEquals(0, asked())
        assertTrue(first === home.page())

        DataLayer.signIn()
        home.onSupportVisible()
        HomePages.settle()
        assertEquals(1, asked())
        home.onSupportVisible()
        HomePages.settle()
        assertEquals(1, asked())
    }
}
