/*
 * Calls API objects directly and inspects the request that StandInServer recorded. It checks the
 * common parameters, the sign and the headers, and how answers and failures turn into result
 * objects. The base class signs in as u-1 with session-1, which the params and the Authorization
 * header must carry. The last test points the data layer at small HttpServer instances that answer
 * every path with a fixed status and body.
 */
package com.pellalix.viewmodel

import app.api.ActivityApi
import app.api.BrandWallApi
import app.session.UserSessionManager
import com.pellalix.viewmodel.business.api.HotApi
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StandInServer

/** The api stack (API object, Http, BeerHttp, Fuel) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ApiStackTest : Pages.ServerTest(signedIn = true) {
    /**
     * This is the same md5 the server uses to check signs.
     */
    private fun md5(text: String) = StandInServer.md5(text)

    @Test
    fun aGetCarriesTheCommonParamsTheSignAndTheSessionAndParsesTheModel() = runBlocking {
        val result = ActivityApi.fetchActivityProductList("a1", 1, "", "", "2", "", "", "", "")

        // The message and error go into the failure text.
        assertTrue(result.msg + result.error, result.isSuccess)
        // The server's order comes through unchanged, and the second item, p1, reports 5 left.
        assertEquals(listOf("p2", "p1", "p3"), result.result!!.list!!.map { it.productId })
        assertEquals("5", result.result!!.list!![1].totalSurplusNum)

        // single() also proves that the call made exactly one request.
        val sent = server.requests.single()
        assertEquals("GET", sent.method)
        assertEquals("/v1/activity/product-list", sent.path)
        val params = sent.params
        assertEquals("pro", params["env"])
        assertEquals("android", params["deviceSys"])
        assertEquals("partner", params["apiKey"])
        assertEquals("39003", params["aid"])
        assertEquals(UserSessionManager.getDeviceId(), params["deviceId"])
        assertEquals("session-1", params["sessionId"])
        assertEquals("u-1", params["uuid"])
        assertEquals("1", params["roleName"])
        // The sign is rebuilt the way the server checks it: every other parameter, sorted by key,
        // as key=value joined by &, with the salt on both sides, then md5. For example, a=1 and
        // b=2 give md5("partner-android-salta=1&b=2partner-android-salt").
        val signed = params.filterKeys { it != "sign" }.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        assertEquals(md5("partner-android-salt${signed}partner-android-salt"), params["sign"])
        // This is Basic auth with the session id as the user name and an empty password.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("session-1:".toByteArray()), sent.headers["Authorization"])
        assertEquals("seller", sent.headers["Union"])
    }

    @Test
    fun aPostChangesTheServersStateAndTheNextGetShowsIt() = runBlocking {
        // The exclude call is the only request so far, so single() picks it.
        val excluded = BrandWallApi.excludeBrand("b1", 2)
        assertTrue(excluded.msg, excluded.isSuccess())
        val post = server.requests.single()
        assertEquals("POST", post.method)
        assertEquals("b1", post.params["brandId"])
        assertTrue(post.params.containsKey("sign"))

        val wall = BrandWallApi.fetchBrandList(1, 1, 20)
        // The next brand list shows the change: a1 is marked 1 and a2 is marked 0.
        assertEquals(mapOf("a1" to "1", "a2" to "0"), wall.result!!.list!!.associate { it.activityId to it.isExcluded })
    }

    @Test
    fun aPostThatTheServerRefusesKeepsItsCodeAndMessage() = runBlocking {
        // The server's error code comes back as a string, and the result stays null.
        val detail = HotApi.getHotProductDetail("a2", "p1")
        assertFalse(detail.isSuccess)
        assertEquals("20001", detail.code)
        assertNull(detail.result)
    }

    /**
     * Port 0 lets the system choose a free port, which is read back from address.port. Every path
     * gets the same status and body, with the body's byte length as its length.
     */
    private fun brokenServer(status: Int, body: String): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
            exchange.close()
        }
        start()
    }

    @Test
    fun transportFailuresAreCode100000AndUnreadableBodiesCode200000() = runBlocking {
        val failing = brokenServer(500, "{}")
        // DataLayer.start points every host at the new server's url.
        DataLayer.start("http://127.0.0.1:${failing.address.port}")
        val serverError = ActivityApi.fetchActivityDetail("a1")
        assertEquals("100000", serverError.code)
        // A 500 gets the transport failure code but is not reported as the network being
        // unavailable.
        assertTrue(serverError.isNetworkUnavailable().not())
        failing.stop(0)

        // The server is stopped, so the connection fails and gives the same code with its message.
        val unreachable = ActivityApi.fetchActivityDetail("a1")
        assertEquals("100000", unreachable.code)
        assertEquals("连接失败", unreachable.msg)

        val garbled = brokenServer(200, "<html>busy</html>")
        DataLayer.start("http://127.0.0.1:${garbled.address.port}")
        // A 200 whose body is not JSON gets the other code.
        val unreadable = ActivityApi.fetchActivityDetail("a1")
        assertEquals("200000", unreadable.code)
        garbled.stop(0)
    }
}
