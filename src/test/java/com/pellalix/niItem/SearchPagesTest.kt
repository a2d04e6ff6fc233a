package com.pellalix.niItem

import android.app.Application
import android.view.View
import android.widget.EditText
import com.pellalix.niItem.ItemPages.texts
import com.pellalix.niItem.search_brand.BrandSearchFragment
import com.pellalix.niitem.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.StandInServer

/** Search by keyword: the results the server finds, and the keyword kept in the search history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchPagesTest {
    private lateinit var server: StandInServer

    @Before
    fun start() { server = ItemPages.start() }

    @After
    fun stop() = server.stop()

    private fun View.search(keyword: String) {
        findViewById<EditText>(R.id.et_search_content).setText(keyword)
        findViewById<View>(R.id.btn_search).performClick()
        ItemPages.settle()
    }

    @Test
    fun brandSearchShowsTheMatchingBrandsAndKeepsTheKeyword() {
        val view = ItemPages.open<BrandSearchFragment>("/search/brand").requireView()
        view.search("birch")
        val results = view.findViewById<View>(R.id.search_result)
        assertEquals(View.VISIBLE, results.visibility)
        assertTrue(results.texts().contains("Birch 针织专场"))
        assertFalse(results.texts().contains("Aurora 春装专场"))
        assertEquals("birch", server.requests.last { it.path == "/v1/index/brand-search" }.params["brandName"])

        // Opened again, the page offers the keyword from its history.
        val again = ItemPages.open<BrandSearchFragment>("/search/brand").requireView()
        assertEquals(listOf("birch"), again.findViewById<View>(R.id.search_history).texts().filter { it == "birch" })
    }
}
