package com.pellalix.usercenter

import app.session.UserSessionManager
import com.pellalix.usercenter.UserPages.click
import com.pellalix.usercenter.UserPages.texts
import com.pellalix.usercenter.UserPages.type
import com.pellalix.usercenter.my.MyFragment
import com.pellalix.usercenter.setting.SettingFragment
import com.pellalix.viewmodel.DataLayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StandInServer

/** The mine tab (MyFragment, the main page's fifth), binding a phone (/usercenter/update_mobile) and the settings (/setting/home). */
@RunWith(RobolectricTestRunner::class)
class MyPagesTest {
    private lateinit var server: StandInServer

    @Before
    fun start() { server = UserPages.start() }

    @After
    fun stop() = server.stop()

    @Test
    fun theMineTabShowsTheUsersInfoFromTheServer() {
        val texts = UserPages.show(MyFragment.newInstance()).requireView().texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("店主", "绑定手机号", "138****0000", "收货地址", "设置")))
        assertEquals("店主", UserSessionManager.getAccountInfo()!!.nickname)
    }

    @Test
    fun aSessionTheServerNoLongerKnowsIsCleared() {
        DataLayer.signIn(uuid = "u-9", sessionId = "gone")
        UserPages.show(MyFragment.newInstance())
        assertFalse(UserSessionManager.isLoggedIn())
    }

    @Test
    fun aPhoneIsBoundWithTheCodeSentToIt() {
        val page = UserPages.open<com.pellalix.usercenter.bind_phone.BindPhoneFragment>("/usercenter/update_mobile").requireView()
        page.type(R.id.et_mobile, "13700000000")
        page.click("获取验证码")
        page.type(R.id.et_code, server.sentCodes.getValue("13700000000"))
        page.click("绑定")
        UserPages.show(MyFragment.newInstance()).requireView().texts().let { assertTrue(it.toString(), it.contains("137****0000")) }
    }

    @Test
    fun loggingOutInTheSettingsClearsTheSession() {
        val page = UserPages.open<SettingFragment>("/setting/home").requireView()
        assertTrue(page.texts().containsAll(listOf("用户协议", "隐私协议", "版本号")))
        page.click("退出登录")
        UserPages.dialog().click("确认")
        assertFalse(UserSessionManager.isLoggedIn())
        assertNull(UserSessionManager.getToken())
    }
}
