/*
 * Plays the Dart side of the income page's channel: getUserInfo answers null before sign-in and
 * the user's ids after, while the parameters and headers it hands out are sent to the server's
 * user info endpoint, which must answer code "00" with the signed-in phone number.
 */
package com.evdalin.partner.income

import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The income tab's Flutter page asks its method channel for the session; the test plays the Dart side. */
@RunWith(RobolectricTestRunner::class)
class IncomeChannelTest : Pages.ServerTest() {
    /**
     * Returns what the page answered to one call from Dart; answer is read right after
     * invokeFromDart, so a reply given later comes back as null, and an error or unhandled method
     * fails the test.
     */
    private fun IncomeFragment.call(method: String, arguments: Any? = null): Any? {
        var answer: Any? = null
        flutterEngine!!.dartExecutor.invokeFromDart(channelName, MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = fail(errorCode)
            override fun notImplemented() = fail("$method is not answered")
        })
        return answer
    }

    @Test
    fun theChannelAnswersTheUserAndTheParametersAndHeadersThatTheServerTakesForTheSession() {
        val page = Pages.tab { IncomeFragment.newInstance() }
        assertNull(page.call("getUserInfo"))
        // From here the same page answers for the signed-in session.
        DataLayer.signIn()

        val user = page.call("getUserInfo") as Map<*, *>
        assertEquals("u-1", user["uuid"])
        assertEquals("session-1", user["sessionid"])
        val params = page.call("getRequestParams", hashMapOf("page" to 2)) as Map<*, *>
        // The integer 2 in the arguments comes back as the string "2".
        assertEquals("2", params["page"])
        // The channel of the manifest, which the app keeps from its start.
        assertEquals("official", params["source"])
        assertEquals("official", page.call("getMetaData", hashMapOf("key" to "APP_CHANNEL")))
        val headers = page.call("getHeaderParams") as Map<*, *>
        // The headers are the failure message, so a mismatch shows them all.
        assertTrue(headers.toString(), headers["Authorization"].toString().startsWith("Basic "))

        // What the Dart side does with them: an api request, which the server takes only when signed.
        val query = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value.toString(), "UTF-8")}" }
        val connection = URL("${server.baseUrl}/v1/user/info?$query").openConnection()
        headers.forEach { (name, value) -> connection.setRequestProperty(name.toString(), value.toString()) }
        val answer = connection.getInputStream().reader().readText()
        assertTrue(answer, answer.contains("\"code\":\"00\"") && answer.contains("13800000000"))
    }
}
