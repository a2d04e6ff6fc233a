/*
 * Verifies that signing in after start-up leads to a PreloadingWork that succeeds, and that the
 * requests it makes reach both the category-tab and the dynamic-config paths on the local server.
 * The test finds the work in WorkManager by its class-name tag and ignores ids that existed before
 * the test. Between polls it drains the main looper so queued tasks can run.
 */
package com.pellalix.viewmodel

import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.net.request.RequestManager
import com.pellalix.viewmodel.business.work.PreloadingWork
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** Applying the config at start enqueues the preloading work, which fetches through both stacks. */
@RunWith(RobolectricTestRunner::class)
class PreloadingWorkTest {
    @Test
    fun startingEnqueuesPreloadingWhichCallsBothStacks() {
        RequestManager.initialize()
        // WorkManager outlives a test: works that earlier tests enqueued are left out.
        val earlier = try { works().map { it.id } } catch (e: IllegalStateException) { listOf() }
        val server = DataLayer.startServer()
        DataLayer.signIn()

        // Polls for up to 20_000 ms. Each round idles the main looper, sleeps 50 ms, then reads
        // the states of this test's preloading works. The loop ends when any of them has SUCCEEDED
        // or the deadline passes.
        val deadline = System.currentTimeMillis() + 20_000
        var states: List<WorkInfo.State>
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            states = works().filter { it.id !in earlier }.map { it.state }
        } while (WorkInfo.State.SUCCEEDED !in states && System.currentTimeMillis() < deadline)
        // The server is stopped before the assertions, and its recorded requests are still read
        // afterwards.
        server.stop()

        // The list of states is the failure message, so a timeout shows which states the work
        // reached.
        assertTrue(states.toString(), WorkInfo.State.SUCCEEDED in states)
        val paths = server.requests.map { it.path }
        // Both paths must appear among all recorded requests, in any order.
        assertTrue(paths.toString(), "/marketing/common/category-tab/v100" in paths && "/v1/user/dynamic-config" in paths)
    }

    /**
     * The tag is PreloadingWork's fully qualified class name, and get() blocks until the query's
     * future completes.
     */
    private fun works() = WorkManager.getInstance(DataLayer.app).getWorkInfosByTag(PreloadingWork::class.java.name).get()
}
