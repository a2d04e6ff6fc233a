/*
 * Drives a verification-code login screen. onSendCode disables the button, requests a code on
 * every call but the first, and runs a 60-second countdown. onLogin posts the mobile and code and
 * receives a list of platforms. With one platform it calls switchSource directly; with several, a
 * dialog lets the user pick one first. switchSource stores the chosen platform in PlatformConfig,
 * logs in, saves the user info and token in UserSessionManager, then opens the main page and
 * refreshes account details.
 */
package com.pellalix.usercenter.input_code.agent

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.api.AccountApi
import app.ext.jumpMain
import app.placeorder.colors.ColorUtil
import app.platform.PlatformConfig
import app.session.UserSessionManager
import app.util2.config.DynamicConfigRequest
import app.verify.cell.VerifyCodeCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.usercenter.R
import com.pellalix.usercenter.login.PlatformChooseDialog
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.PlatformInfo
import com.pellalix.viewmodel.business.repository.http.Http
import com.evdalin.common.shield.agent.NBaseLightAgent
import com.obrerex.ubt.UbtManger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Supplies its own VerifyCodeCell and is passed to it as the listener, so onLogin and onSendCode
 * run from that cell's callbacks.
 */
class InputCodeAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?)
    : NBaseLightAgent<VerifyCodeCell>(fragment, bridge, pageContainer), VerifyCodeCell.VerifyCodeListener {

    // The first call does not request a code, it only starts the countdown
    @JvmField
    var mFirstDontSendCode = true

    private fun loadAccountInfo() {
        // Runs on GlobalScope, not tied to this agent, so it can finish after the fragment has
        // navigated away. A failed call or a null item leaves the saved account info unchanged
        // without any message.
        GlobalScope.launch {
            val resp = UserCenterApi.fetchUserInfo(DynamicConfigRequest(withDetail = true))
            if (resp.isSuccess) {
                resp.result?.item?.let {
                    UserSessionManager.saveAccountInfo(it)
                }

            }
        }
    }

    internal fun switchSource(source: PlatformInfo, mobile: String, code: String) {
        // Kept so either login failure below can restore the platform that was active before.
        val last = PlatformConfig.getCurrent()
        // The login request is skipped only when the chosen source is already current and a user
        // is logged in; otherwise the page is opened directly.
        if (PlatformConfig.getCurrent().source != source.source || !UserSessionManager.isLoggedIn()) {
            // Set before agentLogin runs and rolled back to last if that call fails or returns no
            // data.
            PlatformConfig.setCurrent(source)
            launch {
                val resp = AccountApi.agentLogin(mobile, code)
                if (resp.isSuccess) {
                    val data = resp.result
                    if (data != null) {
                        UserSessionManager.savePlatformUserInfo(data)
                        // The token is requested only after the platform user info has been saved.
                        val resp2 = UserCenterApi.fetchToken()
                        if (resp2.isSuccess) {
                            resp2.result?.let {
                                UserSessionManager.saveToken(it)
                                Http.enqueuePreloading()
                                // Tracking registers the client again, now with the user.
                                UbtManger.updatePlatformConfig()
                                // clearTask is passed so the main page starts a fresh task.
                                containerFragment?.let { f ->
                                    f.jumpMain(clearTask = true)
                                }
                                loadAccountInfo()
                            }
                        } else {
                            ToastUtil.show(resp2.msg)
                            // On token failure the login info is cleared, but the platform is not
                            // reset to last.
                            UserSessionManager.clearLoginInfo()
                        }
                    } else {
                        PlatformConfig.setCurrent(last)
                        ToastUtil.show("\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
                    }
                } else {
                    PlatformConfig.setCurrent(last)
                    ToastUtil.show(resp.msg)
                }
            }
        } else {
            containerFragment?.let { f ->
                f.jumpMain(clearTask = true)
            }
            loadAccountInfo()
        }
    }

    override fun onLogin(mobile: String, code: String) {
        //处理登录
        launch {
            // The login request runs inside subscribeLoading.
            val resp = subscribeLoading { AccountApi.login(mobile, code) }
            if (resp.isSuccess) {
                val platformInfos = resp.result?.list ?: listOf()
                if (platformInfos.isNotEmpty()) {
                    // Stores how many platforms the account can use, for example 3 when the list
                    // has three entries.
                    UserSessionManager.setAvailablePlatformKey(platformInfos.size)
                    if (platformInfos.size == 1) {
                        val info = platformInfos.first()
                        switchSource(info, mobile, code)
                    } else {
                        // With two or more platforms, switchSource runs only when one is selected.
                        // Cancelling the dialog leaves the user on this page.
                        val selectPlatformDialog = PlatformChooseDialog(context, platformInfos)
                        selectPlatformDialog.onPlatformSelectedListener = object : PlatformChooseDialog.OnPlatformSelectedListener {
                            override fun onPlatformSelected(selected: PlatformInfo) {
                                switchSource(selected, mobile, code)
                            }
                        }
                        selectPlatformDialog.run {
                            setCancelable(true)
                            setCanceledOnTouchOutside(true)
                            show()
                        }
                    }
                } else {
                    // Covers both a null list and an empty one.
                    ToastUtil.show("\u4fe1\u606f\u83b7\u53d6\u5931\u8d25")
                }
            } else {
                ToastUtil.show(resp.msg)
            }
        }
    }

    override fun onSendCode(countDownText: AppCompatTextView, mobile: String) {
        launch {
            countDownText.run {
                //倒计时完成前设置为不可用
                isEnabled = false
            }
            // The first call only clears the flag. Example: the first tap sends nothing and just
            // counts down, and the second tap sends a code.
            if (mFirstDontSendCode) {
                mFirstDontSendCode = false
            } else {
                val rep = UserCenterApi.sendCode(mobile)
                // A failed send shows its message, but the countdown still runs.
                if (!rep.isSuccess) {
                    ToastUtil.show(rep.msg)
                }
            }
            countDownText.run {
                //倒计时开始时文字颜色
                setTextColor(ColorUtil.getColor(R.color.color333333))
                // Sixty one-second delays, so the label counts 60s down to 1s.
                for (i in 60 downTo 1) {
                    text = "\u91cd\u65b0\u53d1\u9001(${i}s)"
                    delay(1000)
                }
                //倒计时结束进行的操作
                text = "\u83b7\u53d6\u9a8c\u8bc1\u7801"
                setTextColor(ColorUtil.getColor(R.color.colorC82519))
                // The button becomes usable again only after the loop ends.
                isEnabled = true
            }
        }
    }

    override fun initCellInterface(): VerifyCodeCell {
        // The phone number comes from the fragment's "PhoneNum" argument and falls back to an
        // empty string when it is absent.
        return VerifyCodeCell(context, (fragment?.arguments?.getString("PhoneNum") ?: ""), this)
    }

}
