/*
 * Walks the SMS login from the phone page through the code page to the platform choice, then
 * checks the session that UserSessionManager holds. The code typed is the one the server recorded
 * as sent to that mobile. The base class starts this test signed out.
 */
package com.pellalix.usercenter

import android.view.View
import app.platform.PlatformConfig
import app.session.UserSessionManager
import com.pellalix.usercenter.input_code.InputCodeFragment
import com.pellalix.usercenter.login.LoginFragment
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.Pages.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Login by SMS code (/login/login, then /login/verification_code). */
@RunWith(RobolectricTestRunner::class)
class LoginTest : Pages.ServerTest() {
    @Test
    fun theCodeSentToTheMobileSignsInOnThePlatformChosen() {
        val login = Pages.open<LoginFragment>("/login/login").requireView()
        login.type(R.id.et_phone_number, "13800000000")
        login.click("获取验证码")
        // Nothing is sent until the agreement is ticked.
        assertTrue(server.requests.none { it.path == "/v1/account/check-mobile" })
        login.findViewById<View>(R.id.tv_agreement).performClick()
        login.click("获取验证码")
        // The second tap opens the code page on top.
        val code = Pages.top as InputCodeFragment
        code.requireView().type(R.id.et_code, server.sentCodes.getValue("13800000000"))
        code.requireView().click("登录")
        // The platform choice dialog comes first, then its confirmation.
        Pages.dialog().click("Partner Plus")
        Pages.dialog().click("确定")
        // settle() lets the sign-in requests finish before the session is read.
        Pages.settle()
        assertEquals("partner-plus", PlatformConfig.getCurrent().source)
        assertEquals("13800000000", UserSessionManager.getPlatformUserInfo()!!.phone)
        assertNotNull(UserSessionManager.getToken())
        // Tracking registers the client for the user signed in.
        Pages.waitFor("the tracking client") { server.requests.any { it.path == "/ubt/api/client" } }
    }
}
