/*
 * Opens the mine tab, the phone-binding page and the settings page, and checks what they show and
 * what UserSessionManager keeps. Each test starts signed in through DataLayer.signIn, whose phone
 * is 13800000000.
 */
package com.pellalix.usercenter

import app.session.UserSessionManager
import com.pellalix.usercenter.my.MyFragment
import com.pellalix.usercenter.setting.SettingFragment
import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.Pages.texts
import com.pellalix.viewmodel.Pages.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mine tab (MyFragment, the main page's fifth), binding a phone (/usercenter/update_mobile) and the settings (/setting/home). */
@RunWith(RobolectricTestRunner::class)
class MyPagesTest : Pages.ServerTest(signedIn = true) {
    @Test
    fun theMineTabShowsTheUsersInfoFromTheServer() {
        val texts = Pages.show(MyFragment.newInstance()).requireView().texts()
        // 138****0000 is the signed-in phone 13800000000 with its middle four digits masked.
        assertTrue(texts.toString(), texts.containsAll(listOf("店主", "绑定手机号", "138****0000", "收货地址", "设置")))
        assertEquals("店主", UserSessionManager.getAccountInfo()!!.nickname)
    }

    @Test
    fun allOrdersOpensTheWebPageOfTheOrdersAtItsLevel() {
        Pages.show(MyFragment.newInstance()).requireView().click("全部订单")
        // The page opened on top gets the web address in its "url" argument, with level 0 at the
        // end.
        assertEquals("https://h5.example/orders?v=2&level=0", Pages.top.requireArguments().getString("url"))
    }

    @Test
    fun aSessionTheServerNoLongerKnowsIsCleared() {
        // Replaces the session with one the server does not know, and loading the tab logs the
        // user out.
        DataLayer.signIn(sessionId = "gone")
        Pages.show(MyFragment.newInstance())
        assertFalse(UserSessionManager.isLoggedIn())
    }

    @Test
    fun aPhoneIsBoundWithTheCodeSentToIt() {
        val page = Pages.open<com.pellalix.usercenter.bind_phone.BindPhoneFragment>("/usercenter/update_mobile").requireView()
        page.type(R.id.et_mobile, "13700000000")
        page.click("获取验证码")
        // The code is the one the server recorded for the new number.
        page.type(R.id.et_code, server.sentCodes.getValue("13700000000"))
        page.click("绑定")
        // A newly shown tab loads the user again and shows the new number masked.
        Pages.show(MyFragment.newInstance()).requireView().texts().let { assertTrue(it.toString(), it.contains("137****0000")) }
    }

    @Test
    fun loggingOutInTheSettingsClearsTheSession() {
        val page = Pages.open<SettingFragment>("/setting/home").requireView()
        assertTrue(page.texts().containsAll(listOf("用户协议", "隐私协议", "版本号")))
        page.click("退出登录")
        // The logout asks for confirmation first, and only after it are the login state and the
        // token cleared.
        Pages.dialog().click("确认")
        assertFalse(UserSessionManager.isLoggedIn())
        assertNull(UserSessionManager.getToken())
    }
}
