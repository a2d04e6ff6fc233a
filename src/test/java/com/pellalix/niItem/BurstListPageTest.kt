package com.pellalix.niItem

import android.app.Application
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.pellalix.niItem.HomePages.texts
import com.pellalix.niItem.burst_list.BurstListFragment
import com.pellalix.nicommon.fragment.BurstListTabFragment
import com.pellalix.niitem.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.StandInServer

/** The hot-sale list (/item/burst/list) that the home tab's "more" opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BurstListPageTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = HomePages.start()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun tabsComeFromTheHotConfigAndTheOneNamedByTheCategoryTitleIsSelected() {
        val page = HomePages.open<BurstListFragment>("/item/burst/list", Bundle().apply { putString("categoryTitle", "男装") })
        val view = page.requireView()
        assertTrue(view.texts().containsAll(listOf("女装爆款", "男装爆款", "美妆预热")))
        assertEquals(1, view.findViewById<ViewPager>(R.id.view_pager).currentItem)

        val tabs = page.childFragmentManager.fragments.filterIsInstance<BurstListTabFragment>()
        val men = tabs.single { it.requireArguments().getString("Key_SubType") == "2" }
        HomePages.settle()
        val products = men.requireView().texts()
        assertTrue(products.toString(), products.any { "休闲夹克" in it } && products.none { "羊毛大衣" in it })
    }
}
