/*
 * Robolectric tests for the hot-sale list page. The page takes its tabs from the server and picks
 * the selected tab either from `categoryTitle` or, when that is absent, from `typeIndex`. The
 * first test finds the men's tab fragment by its `Key_SubType` argument and checks its products.
 * It also checks that a price row shows each price once, by reading the visible siblings of the
 * "¥329" view.
 */
package com.pellalix.niItem

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.pellalix.niItem.burst_list.BurstListFragment
import com.pellalix.nicommon.fragment.BurstListTabFragment
import com.pellalix.niitem.R
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.text
import com.pellalix.viewmodel.Pages.texts
import com.pellalix.viewmodel.Pages.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The hot-sale list (/item/burst/list) that the home tab's "more" opens. */
@RunWith(RobolectricTestRunner::class)
class BurstListPageTest : Pages.ServerTest() {
    @Test
    fun tabsComeFromTheHotConfigAndTheOneNamedByTheCategoryTitleIsSelected() {
        // The title "男装" must select the tab whose name starts with it.
        val page = Pages.open<BurstListFragment>("/item/burst/list", Bundle().apply { putString("categoryTitle", "男装") })
        val view = page.requireView()
        assertEquals("爆款专场", view.text(R.id.tv_title))
        assertTrue(view.texts().containsAll(listOf("女装爆款", "男装爆款", "美妆预热")))
        // "男装爆款" is the second tab, so the pager's current item is 1.
        assertEquals(1, view.findViewById<ViewPager>(R.id.view_pager).currentItem)

        val tabs = page.childFragmentManager.fragments.filterIsInstance<BurstListTabFragment>()
        // `single()` requires exactly one tab whose `Key_SubType` is "2". The product check that
        // follows shows it to be the men's tab.
        val men = tabs.single { it.requireArguments().getString("Key_SubType") == "2" }
        // The tab's products are loaded after the page opens, so the page settles before they are
        // read.
        Pages.settle()
        val products = men.requireView().texts()
        // The men's tab has the jacket and leaves out the women's coat.
        assertTrue(products.toString(), products.any { "休闲夹克" in it } && products.none { "羊毛大衣" in it })
        // the price reads once, with one ¥
        val prices = men.requireView().withText("¥329").single().parent as ViewGroup
        // Only the visible children are read, and they give the two prices once each, in order.
        assertEquals(listOf("¥329", "¥799"), prices.children.filter { it.visibility == View.VISIBLE }.map { (it as TextView).text.toString() }.toList())
    }

    @Test
    fun withoutACategoryTitleTheTabOfTheRoutedIndexIsSelected() {
        // There is no `categoryTitle`, so `typeIndex` 1 picks the second tab.
        val page = Pages.open<BurstListFragment>("/item/burst/list", Bundle().apply { putInt("typeIndex", 1) })
        assertEquals(1, page.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem)
    }
}
