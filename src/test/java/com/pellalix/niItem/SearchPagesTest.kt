/*
 * Robolectric tests for the three keyword searches: brand, aggregate, and item search within an
 * activity. `search` types the keyword, presses a search button and settles, and `products` keeps
 * only four known product names from the texts. Each test checks what the results show, the
 * parameters of the last request to the search path, and that the keyword landed in the page's
 * search history. The aggregate test also clears the history through its confirm dialog and then
 * checks that the stored list is empty.
 */
package com.pellalix.niItem

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import app.session.UserSessionManager
import com.pellalix.niItem.aggregate_search.AggregateSearchFragment
import com.pellalix.niItem.aggregate_search.AggregateSearchResultFragment
import com.pellalix.niItem.brand_detail.ActivityDetailsFragment
import com.pellalix.niItem.item_search.ItemSearchFragment
import com.pellalix.niItem.search_brand.BrandSearchFragment
import com.pellalix.niitem.R
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.all
import com.pellalix.viewmodel.Pages.texts
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.Pages.text
import com.pellalix.viewmodel.Pages.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Search by keyword: the results the server finds, and the keyword kept in the search history. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class SearchPagesTest : Pages.ServerTest() {
    /**
     * The item-search page uses a different button id, which callers pass in as `button`.
     */
    private fun View.search(keyword: String, button: Int = R.id.btn_search) {
        findViewById<EditText>(R.id.et_search_content).setText(keyword)
        findViewById<View>(button).performClick()
        Pages.settle()
    }

    /**
     * Texts are trimmed and filtered, so that only product names are returned, in screen order.
     */
    private fun View.products() = texts().map { it.trim() }.filter { it in setOf("羊毛大衣", "真丝衬衫", "阔腿长裤", "针织开衫") }

    @Test
    fun brandSearchShowsTheMatchingBrandsAndKeepsTheKeyword() {
        val view = Pages.open<BrandSearchFragment>("/search/brand").requireView()
        // The keyword is lowercase, and the match must still find "Birch 针织专场".
        view.search("birch")
        val results = view.findViewById<View>(R.id.search_result)
        assertEquals(View.VISIBLE, results.visibility)
        assertTrue(results.texts().contains("Birch 针织专场"))
        assertFalse(results.texts().contains("Aurora 春装专场"))
        // The keyword is sent as typed, in lowercase.
        assertEquals("birch", server.requests.last { it.path == "/v1/index/brand-search" }.params["brandName"])

        // Opened again, the page offers the keyword from its history.
        val again = Pages.open<BrandSearchFragment>("/search/brand").requireView()
        // Exactly one "birch" appears, so the keyword is stored once.
        assertEquals(listOf("birch"), again.findViewById<View>(R.id.search_history).texts().filter { it == "birch" })
    }

    @Test
    fun aggregateSearchFindsItemsAndActivitiesAndClearsItsHistory() {
        val page = Pages.open<AggregateSearchFragment>("/search/aggregate")
        val view = page.requireView()
        assertEquals("搜索", view.text(R.id.tv_title))
        view.search("Aurora")
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.search_result).visibility)
        // The destructuring takes the first result fragment as items and the second as activities,
        // and it throws if there are fewer than two.
        val (items, activities) = page.childFragmentManager.fragments.filterIsInstance<AggregateSearchResultFragment>().map { it.requireView() }
        assertEquals(listOf("羊毛大衣", "真丝衬衫", "阔腿长裤"), items.products())
        assertTrue(activities.texts().contains("Aurora"))
        assertFalse(activities.texts().contains("Birch"))
        assertTrue(view.findViewById<View>(R.id.search_history).texts().contains("Aurora"))
        // The history chip shows the keyword as it was typed.
        assertFalse((view.findViewById<View>(R.id.search_history).withText("Aurora").single() as TextView).isAllCaps)

        // Clearing asks for confirmation, and "确认" is tapped in that dialog.
        view.findViewById<View>(R.id.tv_clear).performClick()
        Pages.dialog().click("确认")
        // The history view becomes invisible, not gone.
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.search_history).visibility)
        // The stored list under "Sp_Home_Search_History" must also be empty, not just the view.
        assertEquals(emptyList<String>(), UserSessionManager.getKeywordList("Sp_Home_Search_History"))
    }

    @Test
    fun itemSearchFromAnActivityFindsItsItemsByKeyword() {
        val detail = Pages.open<ActivityDetailsFragment>("/item/activity/detail", bundleOf("activityId" to "a1"))
        // The search entry on the activity page opens the item search.
        detail.requireView().findViewById<View>(R.id.layout_search).performClick()
        Pages.settle()
        // The item search is looked up among all fragments in the activity's manager, and
        // `single()` requires exactly one.
        val view = detail.requireActivity().supportFragmentManager.all().filterIsInstance<ItemSearchFragment>().single().requireView()
        view.search("衬衫", R.id.search_button)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.search_result).visibility)
        // Only the shirt matches "衬衫".
        assertEquals(listOf("真丝衬衫"), view.findViewById<View>(R.id.search_result).products())
        // The request keeps the activity's id together with the keyword.
        assertEquals(listOf("a1", "衬衫"), server.requests.last { it.path == "/v1/activity/product-list" }.params.let { listOf(it["activityId"], it["keyWords"]) })
        // The keyword also goes into this page's search history.
        assertTrue(view.findViewById<View>(R.id.search_history).texts().contains("衬衫"))
    }
}
