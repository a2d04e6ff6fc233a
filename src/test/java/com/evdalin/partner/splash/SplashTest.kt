/*
 * Tests SplashActivity from a fresh start: the protocol dialog, its two links opening
 * WebDetailActivity with the app's urls, agreeing or disagreeing, a later start skipping the
 * dialog, and with a signed-in user a token request whose result is saved. Screens the splash
 * starts are read from its shadow, waiting first where the start comes after server work.
 */
package com.evdalin.partner.splash

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.session.UserSessionManager
import com.evdalin.partner.MainApplication
import com.evdalin.partner.R
import com.evdalin.partner.main.MainActivity
import com.evdalin.partner.web.WebDetailActivity
import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.all
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

/** The launcher: the protocol dialog on the first start, the token refresh when logged in, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class SplashTest : Pages.ServerTest() {
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /** The screen that the splash started last, once it started one. */
    private fun SplashActivity.started(): String? {
        // The start may come after asynchronous work, so it waits until an intent is queued.
        Pages.waitFor { shadowOf(this).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent off the queue, so a second call sees the next one
        // or null.
        return shadowOf(this).nextStartedActivity?.component?.className
    }

    private fun clickInDialog(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        Pages.idle()
    }

    /** Presses [link] in the protocol dialog's text; the screen it starts. */
    private fun SplashActivity.press(link: String): Intent {
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title)
        val text = title.text as Spanned
        // Takes the spans over the link's first character; single requires exactly one clickable
        // span there, so overlapping spans fail the test.
        text.getSpans(text.indexOf(link), text.indexOf(link) + 1, ClickableSpan::class.java).single().onClick(title)
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun theFirstStartAsksForTheProtocolWhoseTwoLinksOpenTheAgreementAndThePrivacyPage() {
        val splash = launch()
        val app = splash.application as MainApplication
        for ((link, url) in listOf("《用户协议》" to app.userProtocolUrl, "《隐私协议》" to app.privacyUrl)) {
            val page = splash.press(link)
            assertEquals(WebDetailActivity::class.java.name, page.component!!.className)
            assertEquals(url, page.getStringExtra("url"))
        }
        // Both links opened pages, yet the dialog stays up and, with those intents taken, nothing
        // else was started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun theAgreementPageShowsTheTitleItsPageReportsAndItsBackArrowClosesIt() {
        val page = Robolectric.buildActivity(WebDetailActivity::class.java, launch().press("《用户协议》")).setup().get()
        val web = page.window.decorView.all().filterIsInstance<WebView>().single()
        // Calls the chrome client as the loaded page would when reporting its title.
        shadowOf(web).webChromeClient!!.onReceivedTitle(web, "用户协议")
        assertEquals("用户协议", page.findViewById<TextView>(R.id.tv_title).text.toString())
        page.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun agreeingKeepsTheChoiceAndOpensTheMainScreenAndALaterStartSkipsTheDialog() {
        val splash = launch()
        clickInDialog(R.id.bt_agree)
        assertTrue(UserSessionManager.isUserProtocolAgreed())
        assertEquals(MainActivity::class.java.name, splash.started())
        assertTrue(splash.isFinishing)

        // Clearing the dialogs makes the null check below see only what the later launch shows.
        ShadowDialog.reset()
        val later = launch()
        assertEquals(MainActivity::class.java.name, later.started())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun disagreeingFinishesWithoutOpeningAnything() {
        val splash = launch()
        clickInDialog(R.id.bt_dont_agree)
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(UserSessionManager.isUserProtocolAgreed())
    }

    @Test
    fun loggedInTheTokenIsRefreshedFromTheServerAndSavedBeforeTheMainScreenOpens() {
        UserSessionManager.setUserProtocolAgreed()
        DataLayer.signIn()
        val splash = launch()
        assertEquals(MainActivity::class.java.name, splash.started())
        // The saved token equals the hash the server forms for user u-1, so the refresh was stored
        // by the time the main screen was started.
        assertEquals(StandInServer.md5("token:u-1"), UserSessionManager.getToken()!!.token)
        assertTrue(server.requests.any { it.path == "/v1/user/token" })
    }
}
