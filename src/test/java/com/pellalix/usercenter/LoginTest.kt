package com.pellalix.usercenter

import android.view.View
import app.platform.PlatformConfig
import app.session.UserSessionManager
import com.pellalix.usercenter.UserPages.click
import com.pellalix.usercenter.UserPages.type
import com.pellalix.usercenter.input_code.InputCodeFragment
import com.pellalix.usercenter.login.LoginFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StandInServer

/** Login by SMS code (/login/login, then /login/verification_code). */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: StandInServer

    @Before
    fun start() { server = UserPages.start(signedIn = false) }

    @After
    fun stop() = server.stop()

    @Test
    fun theCodeSentToTheMobileSignsInOnThePlatformChosen() {
        val login = UserPages.open<LoginFragment>("/login/login").requireView()
        login.type(R.id.et_phone_number, "13800000000")
        login.click("获取验证码")
        // Nothing is sent until the agreement is ticked.
        assertTrue(server.requests.none { it.path == "/v1/account/check-mobile" })
        login.findViewById<View>(R.id.tv_agreement).performClick()
        login.click("获取验证码")
        val code = UserPages.top as InputCodeFragment
        code.requireView().type(R.id.et_code, server.sentCodes.getValue("13800000000"))
        code.requireView().click("登录")
        UserPages.dialog().click("Partner Plus")
        UserPages.dialog().click("确定")
        UserPages.settle()
        assertEquals("partner-plus", PlatformConfig.getCurrent().source)
        assertEquals("13800000000", UserSessionManager.getPlatformUserInfo()!!.phone)
        assertNotNull(UserSessionManager.getToken())
    }
}
