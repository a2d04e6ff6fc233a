package com.pellalix.niItem

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.pellalix.niItem.burst_list.BurstListFragment
import com.pellalix.nicommon.fragment.BurstListTabFragment
import com.pellalix.niitem.R
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.texts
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
        val page = Pages.open<BurstListFragment>("/item/burst/list", Bundle().apply { putString("categoryTitle", "男装") })
        val view = page.requireView()
        assertTrue(view.texts().containsAll(listOf("女装爆款", "男装爆款", "美妆预热")))
        assertEquals(1, view.findViewById<ViewPager>(R.id.view_pager).currentItem)

        val tabs = page.childFragmentManager.fragments.filterIsInstance<BurstListTabFragment>()
        val men = tabs.single { it.requireArguments().getString("Key_SubType") == "2" }
        Pages.settle()
        val products = men.requireView().texts()
        assertTrue(products.toString(), products.any { "休闲夹克" in it } && products.none { "羊毛大衣" in it })
    }
}
