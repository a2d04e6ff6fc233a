/*
 * Runs MarketingApi without the ServerTest base class: the test starts StandInServer itself and
 * saves a bearer token instead of signing in. It checks the signed request and the parsed entity.
 * Then it stops the server and checks what a failed connection returns.
 */
package com.pellalix.viewmodel

import app.session.UserSessionManager
import com.pellalix.viewmodel.business.api.marketing.MarketingApi
import com.pellalix.viewmodel.business.model.UserTokenModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The gateway stack (MarketingApi, RequestManager, NiNetManager) with the app's store, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class GatewayStackTest {
    @Test
    fun aGatewayCallIsSignedAndCarriesTheBearerTokenAndItsEntityIsParsed() = runBlocking {
        val server = DataLayer.startServer()
        // The saved token is what the Authorization header must carry.
        UserSessionManager.saveToken(UserTokenModel("jwt-1", "3600"))

        val brands = MarketingApi.getActivityBrandList("1", pageNum = 1, pageSize = 2, timeSort = 0, saleSort = 1)

        // The server answers only when the sign over ts, appKey and the parameters holds.
        assertTrue(brands.msg, brands.isSuccess())
        assertEquals(listOf("a1", "a2"), brands.result!!.list!!.map { it.activityId })
        // The request is picked by its path.
        val request = server.requests.single { it.path == "/marketing/common/activity-list/v100" }
        assertEquals("partner", request.params["appKey"])
        assertEquals("1", request.params["categoryId"])
        assertEquals("2", request.params["pageSize"])
        // The values of ts and sign vary, so only their presence is checked.
        assertTrue(request.params.keys.containsAll(listOf("ts", "sign")))
        assertEquals("Bearer jwt-1", request.headers["Authorization"])
        server.stop()

        // The server is stopped, so this call cannot connect.
        val unreachable = MarketingApi.getCategoryTab()
        // The gateway stack returns its own failure code and message, not the api stack's 100000.
        assertEquals("-100000", unreachable.code)
        assertEquals("-1请求失败", unreachable.msg)
        assertNull(unreachable.result)
    }
}
