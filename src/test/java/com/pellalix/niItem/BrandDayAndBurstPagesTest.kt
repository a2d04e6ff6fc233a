/*
 * Robolectric tests for the brand-day page and a hot product's page, each opened by route with its
 * arguments through `Pages.open` and then given time to load with `Pages.settle`. The brand-day
 * test checks that the title comes from the category, that the list holds only that category's
 * started activities, and that forwarding opens a dialog. The hot-product test checks the title,
 * the floating bar, and the select-all count of the product's material.
 */
package com.pellalix.niItem

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pellalix.niItem.brand_day.BrandDayFragment
import com.pellalix.niItem.burst_details.BurstDetailsFragment
import com.pellalix.niitem.R
import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.Pages.texts
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The brand day (/item/brand_day) and a hot product's page (/item/burst/detail) that the home tab opens. */
@RunWith(RobolectricTestRunner::class)
class BrandDayAndBurstPagesTest : Pages.ServerTest() {
    @Test
    fun brandDayIsTitledByItsCategoryAndListsItsStartedActivities() {
        // The brand-day page is opened by a signed-in user, which is the case the bottom bar is
        // checked for.
        DataLayer.signIn()
        val page = Pages.open<BrandDayFragment>("/item/brand_day", Bundle().apply { putInt("categoryId", 1) })
        // A second settle after opening lets the activity list finish loading before texts are
        // read.
        Pages.settle()
        val view = page.requireView()
        // Category 1 gives the title "女装".
        assertEquals("女装", view.findViewById<TextView>(R.id.tv_title).text.toString())
        val texts = view.texts()
        // Aurora and Birch are in category 1. Cobalt is not, so it must be absent.
        assertTrue(texts.toString(), texts.containsAll(listOf("Aurora", "Birch")) && "Cobalt" !in texts)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.cv_bottom).visibility)
        view.click("转发会场")
        // The forward button must open a dialog, and the latest dialog has to be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun hotProductsPageIsTitledByTheProductAndOffersItWhileInStock() {
        // Activity "a1" and product "p1" are passed as strings.
        val page = Pages.open<BurstDetailsFragment>("/item/burst/detail", Bundle().apply {
            putString("activityId", "a1")
            putString("itemId", "p1")
        })
        Pages.settle()
        val view = page.requireView()
        assertEquals("羊毛大衣", view.findViewById<TextView>(R.id.tv_title).text.toString())
        // The floating bar is visible while the product is in stock.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_float).visibility)
        // the activity's seeded material, a text and a picture: select-all counts the picture
        assertEquals("全选1/1", view.findViewById<TextView>(R.id.tv_select_count).text.toString())
    }
}
