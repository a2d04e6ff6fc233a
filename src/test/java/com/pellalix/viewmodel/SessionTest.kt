/*
 * Exercises UserSessionManager's stored state: the device id, the login model and token, keyword
 * histories, the protocol-agreement flag and a dispatch address tied to the signed-in user. Before
 * each test the data layer starts against a loopback address. Each test asserts the empty starting
 * state it relies on before changing it (not logged in, not agreed, no address).
 */
package com.pellalix.viewmodel

import app.session.UserSessionManager
import com.pellalix.viewmodel.business.bean.DispatchAddressBean
import com.pellalix.viewmodel.business.model.UserTokenModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** UserSessionManager over the SharedPreferences storage. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @Before
    fun setUp() = DataLayer.start("http://127.0.0.1:9")

    @Test
    fun theDeviceIdIsMadeOnceAndKept() {
        // A second read must give the same non-empty id, so the first call creates the id and
        // later calls reuse it.
        val id = UserSessionManager.getDeviceId()
        assertTrue(id.isNotEmpty())
        assertEquals(id, UserSessionManager.getDeviceId())
    }

    @Test
    fun signInSavesTokenAndPlatformUserAndClearingForgetsThem() {
        assertFalse(UserSessionManager.isLoggedIn())
        // signIn stores the login model, and the token is saved by a separate call; the asserts
        // read each back.
        DataLayer.signIn(uuid = "u-9", sessionId = "s-9")
        UserSessionManager.saveToken(UserTokenModel("jwt-9", "3600"))

        assertEquals("s-9", UserSessionManager.getUserLoginModel()!!.sessionid)
        // The invite code comes from the login model that signIn stored, read here through the
        // property rather than the getter.
        assertEquals("MEM100", UserSessionManager.userLoginModel!!.memberInviteCode)
        assertEquals("jwt-9", UserSessionManager.getToken()!!.token)

        // clearLoginInfo must drop both the logged-in state and the saved token.
        UserSessionManager.clearLoginInfo()
        assertFalse(UserSessionManager.isLoggedIn())
        assertNull(UserSessionManager.getToken())
    }

    @Test
    fun keywordHistoryListsTheLatestFirst() {
        // Adding a, b, c and d in that order gives d, c, b, a back.
        listOf("a", "b", "c", "d").forEach { UserSessionManager.addKeyword("history", it) }
        assertEquals(listOf("d", "c", "b", "a"), UserSessionManager.getKeywordList("history"))
    }

    @Test
    fun protocolKeywordsAndDispatchAddressAreKept() {
        assertFalse(UserSessionManager.isUserProtocolAgreed())
        UserSessionManager.setUserProtocolAgreed()
        assertTrue(UserSessionManager.isUserProtocolAgreed())

        UserSessionManager.addKeyword("search", "coat")
        UserSessionManager.addKeyword("search", "shirt")
        // Adding coat again moves it to the front instead of storing it twice, so the list is
        // [coat, shirt], not [coat, shirt, coat].
        UserSessionManager.addKeyword("search", "coat")
        assertEquals(listOf("coat", "shirt"), UserSessionManager.getKeywordList("search"))

        assertNull(UserSessionManager.getDispatchAddress())
        DataLayer.signIn(uuid = "u-addr")
        UserSessionManager.saveDispatchAddress(DispatchAddressBean("杭州", "浙江"))
        assertEquals(DispatchAddressBean("杭州", "浙江"), UserSessionManager.getDispatchAddress())
        // The address was saved while u-addr was signed in. Reading it as u-other gives null, so
        // the address is kept per user.
        DataLayer.signIn(uuid = "u-other")
        assertNull(UserSessionManager.getDispatchAddress())
        // Signs out at the end so this test's login does not stay in storage.
        UserSessionManager.clearLoginInfo()
    }
}
