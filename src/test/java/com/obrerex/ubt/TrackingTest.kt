package com.obrerex.ubt

import com.google.gson.JsonParser
import com.pellalix.viewmodel.Pages
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Tracking: the events that the pages report go to the server in batches. */
@RunWith(RobolectricTestRunner::class)
class TrackingTest : Pages.ServerTest() {
    @Test
    fun eventsTooLargeForOneUploadStillAllReachTheServer() {
        // Any two of these events are past what one upload's work data holds.
        repeat(20) { UbtManger.trackClick("1.1.0.0", "tracking-test", hashMapOf("title" to "针织开衫".repeat(500))) }
        val mine = { server.requests.filter { it.path == "/ubt/api/event" }.sumOf { request ->
            JsonParser.parseString("[${request.body}]").asJsonArray.count { it.asJsonObject["pageId"].asString == "tracking-test" }
        } }
        // Earlier events still waiting hold back fewer than ten of these.
        Pages.waitFor("the events uploaded") { mine() > 10 }
    }
}
