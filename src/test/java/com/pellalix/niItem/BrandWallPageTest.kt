/*
 * Robolectric tests for the brand wall. Its hot and upcoming child fragments are found in
 * `childFragmentManager` and read as texts. Choosing a category replaces what the hot fragment
 * shows, so the hot fragment is looked up again after each tap. The second test detaches and
 * reattaches the wall so that its view is destroyed and rebuilt, and then checks that the chosen
 * category survives.
 */
package com.pellalix.niItem

import android.graphics.Color
import android.widget.TextView
import com.pellalix.niItem.brand.BrandWallActivityListHotFragment
import com.pellalix.niItem.brand.BrandWallActivityListPreFragment
import com.pellalix.niItem.brand.BrandWallFragment
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.Pages.texts
import com.pellalix.viewmodel.Pages.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The brand wall (/item/brand_wall): categories, brands on now, brands to come. */
@RunWith(RobolectricTestRunner::class)
class BrandWallPageTest : Pages.ServerTest() {
    @Test
    fun showsTheServersCategoriesAndTheBrandsOnNow() {
        // With no arguments the page opens on all categories.
        val page = Pages.open<BrandWallFragment>("/item/brand_wall")
        assertTrue(page.requireView().texts().containsAll(listOf("全部", "女装", "男装", "美妆")))
        // `single()` requires exactly one hot-list fragment.
        val onNow = page.childFragmentManager.fragments.filterIsInstance<BrandWallActivityListHotFragment>().single().requireView().texts()
        assertTrue(onNow.containsAll(listOf("Aurora 春装专场", "Birch 针织专场", "Cobalt 男装周")))
        // Dahlia's sale is still to come, so it must not be among the brands on now.
        assertFalse(onNow.contains("Dahlia 彩妆预售"))
        val toCome = page.childFragmentManager.fragments.filterIsInstance<BrandWallActivityListPreFragment>().single().requireView().texts()
        // Only texts ending in the title suffixes are kept, which removes other labels from the
        // upcoming list. Exactly Dahlia's title must remain.
        assertEquals(listOf("Dahlia 彩妆预售"), toCome.filter { it.endsWith("专场") || it.endsWith("预售") || it.endsWith("周") })

        // A category's brands on now come in two tabs, their labels in the tab rows' colours.
        page.requireView().click("女装")
        // The hot fragment is fetched again after the tap, so the check reads what is current
        // after the category changed.
        val hot = page.childFragmentManager.fragments.filterIsInstance<BrandWallActivityListHotFragment>().single().requireView()
        // "今日上架" must be drawn in #333333 and "更早上架" in #C82519, each read from the first view
        // carrying that label.
        assertEquals(listOf(Color.parseColor("#333333"), Color.parseColor("#C82519")), listOf("今日上架", "更早上架").map { (hot.withText(it).first() as TextView).currentTextColor })
    }

    @Test
    fun theChosenCategoryStaysChosenWhenThePagesViewComesBack() {
        val page = Pages.open<BrandWallFragment>("/item/brand_wall")
        page.requireView().click("女装")
        // `commitNow` detaches first and then attaches, which destroys the wall's view and
        // rebuilds it within the same fragment.
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()
        // The rebuilt page is left to settle before the texts are read.
        Pages.settle()
        val onNow = page.childFragmentManager.fragments.filterIsInstance<BrandWallActivityListHotFragment>().single().requireView().texts()
        // Aurora is still shown and Cobalt is not, which means the "女装" filter was kept across the
        // rebuild.
        assertTrue(onNow.toString(), "Aurora 春装专场" in onNow && "Cobalt 男装周" !in onNow)
    }
}
