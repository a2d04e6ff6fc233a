/*
 * Checks that the brand-recommend view model lists the four running popups and drops one once it
 * is marked shown, both in the same instance and in a new instance built after the shown record is
 * stored.
 */
package com.pellalix.viewmodel

import com.pellalix.viewmodel.business.viewmodel.BrandRecommendViewModel
import com.pellalix.viewmodel.room.LocalRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The brand popups: the running ones from the stand-in, less those the user was shown. */
@RunWith(RobolectricTestRunner::class)
class PopupTest : Pages.ServerTest(signedIn = true) {
    @Test
    fun aShownPopupIsLeftOutNowAndByTheNextScreen() = runBlocking {
        val popups = BrandRecommendViewModel()
        assertEquals(listOf("pop1", "pop2", "pop3", "pop4"), popups.getPopupData().map { it.popId })

        // The assertion below expects the first popup gone from this instance's list at once.
        popups.addShowPopupId(popups.getPopupData().first())
        assertEquals(listOf("pop2", "pop3", "pop4"), popups.getPopupData().map { it.popId })
        // This waits until the shown record reaches the local repository. Without it, the new view
        // model below could read the store before the write and still list pop1.
        Pages.waitFor { runBlocking { LocalRepository.getAllShownBrand() }.isNotEmpty() }
        assertEquals(listOf("pop2", "pop3", "pop4"), BrandRecommendViewModel().getPopupData().map { it.popId })
    }
}
