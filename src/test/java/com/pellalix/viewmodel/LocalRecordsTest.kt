/*
 * Uses LocalRepository's Room tables directly, with no server. setUp points the data layer at a
 * local url and signs in as u-records, and tearDown clears the login. The tests switch users with
 * DataLayer.signIn to show that the cart selection, the shown popups and the shared items are each
 * kept per user.
 */
package com.pellalix.viewmodel

import app.data.entity.BrandPopup
import app.data.entity.SharedActivityBrand
import app.session.UserSessionManager
import com.pellalix.viewmodel.room.LocalRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Room tables through LocalRepository, for the signed-in user. */
@RunWith(RobolectricTestRunner::class)
class LocalRecordsTest {
    @Before
    fun setUp() {
        // Only the local database is used here, so no server is started.
        DataLayer.start("http://127.0.0.1:9")
        DataLayer.signIn(uuid = "u-records")
    }

    @After
    fun tearDown() = UserSessionManager.clearLoginInfo()

    @Test
    fun theCartSelectionIsKeptPerUserWithoutDuplicates() = runBlocking {
        LocalRepository.insertShoppingCartSelectSkuIdList(listOf("s1", "s2"))
        // s2 is already there and is not added again, and s3 goes to the end.
        LocalRepository.addShoppingCartSelectSkuIdList("s2")
        LocalRepository.addShoppingCartSelectSkuIdList("s3")
        assertEquals(listOf("s1", "s2", "s3"), LocalRepository.getShoppingCartSelectSkuIdList())

        DataLayer.signIn(uuid = "u-other")
        // A different user sees none of u-records' selection, and what that user writes does not
        // reach u-records.
        assertEquals(listOf<String>(), LocalRepository.getShoppingCartSelectSkuIdList())
        LocalRepository.insertShoppingCartSelectSkuIdList(listOf("x"))
        DataLayer.signIn(uuid = "u-records")
        assertEquals(listOf("s1", "s2", "s3"), LocalRepository.getShoppingCartSelectSkuIdList())
    }

    @Test
    fun theCouponDialogShowsAtMostOnceADay() = runBlocking {
        // With nothing recorded yet, the dialog may show. Once the time is recorded it may not
        // show again that day, and recording again keeps it that way.
        assertTrue(LocalRepository.shouldShowActivityDetailsCouponDialog())
        LocalRepository.updateShowActivityDetailsCouponDialogTime()
        assertFalse(LocalRepository.shouldShowActivityDetailsCouponDialog())
        LocalRepository.updateShowActivityDetailsCouponDialogTime()
        assertFalse(LocalRepository.shouldShowActivityDetailsCouponDialog())
    }

    @Test
    fun shownPopupsCountUntilTheirTimePassesAndSharedItemsPerActivity() = runBlocking {
        // The time is in seconds, the unit the popup times are given in here.
        val now = System.currentTimeMillis() / 1000
        LocalRepository.insertShownBrand(BrandPopup("u-records", now + 3600, "pop-live"))
        LocalRepository.insertShownBrand(BrandPopup("u-records", now - 3600, "pop-over"))
        LocalRepository.insertShownBrand(BrandPopup("u-else", now + 3600, "pop-else"))
        // Only the current user's popup whose time is an hour ahead is returned. The one an hour
        // past and u-else's are left out.
        assertEquals(listOf("pop-live"), LocalRepository.getAllShownBrand().map { it.popupId })

        LocalRepository.insert(SharedActivityBrand(activityId = "a1", itemId = "p1", userId = "u-records"), SharedActivityBrand(activityId = "a2", itemId = "p4", userId = "u-records"))
        // Results are filtered by activity, so only a1's item for the signed-in user is returned.
        assertEquals(listOf("p1"), LocalRepository.getAllSharedBrand("a1").map { it.itemId })
        // Another user has nothing under the same activity.
        assertEquals(listOf<String>(), LocalRepository.getAllSharedBrand("a1", userId = "u-else").map { it.itemId })
    }
}
