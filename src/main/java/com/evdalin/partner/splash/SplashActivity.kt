/*
 * Acts as the startup screen: it waits for protocol consent, then prepares session state and moves
 * on to the main screen. On a launch without recorded consent it shows ProtocolDialog. The links
 * open web pages, agreeing records consent and calls toMain, and declining finishes the activity.
 * toMain runs in a coroutine and does three things. It resets the login and the platform config
 * when the platform secret is missing, refreshes the token for a logged-in user, and forwards the
 * launch extras to MainActivity.
 */
package com.evdalin.partner.splash

import android.content.Intent
import com.evdalin.common.base.BaseActivity
import com.evdalin.partner.MainApplication
import com.evdalin.partner.R
import com.evdalin.partner.main.MainActivity
import com.evdalin.partner.web.WebDetailActivity
import app.platform.PlatformConfig
import app.session.UserSessionManager
import com.pellalix.viewmodel.business.api.UserCenterApi
import kotlinx.coroutines.launch

/**
 * @desc 启动页
 */
class SplashActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onAfterSetView() {
        super.onAfterSetView()

        // Once setUserProtocolAgreed has run, later launches take the else branch and skip the
        // dialog.
        if (!UserSessionManager.isUserProtocolAgreed()) {
            ProtocolDialog(this, {
                WebDetailActivity.start(this, (this.application as MainApplication).userProtocolUrl)
            }, {
                WebDetailActivity.start(
                    this,
                    (this.application as MainApplication).privacyUrl
                )
            }, {
                UserSessionManager.setUserProtocolAgreed()
                toMain()
            }, {
                finish()
            }).show()
        } else {
            toMain()
        }
    }

    fun toMain(){
        launch {
            val platform = PlatformConfig.current()
            // A null secret and an empty one are both treated as missing. The reset happens before
            // the login check below, so that check runs against the cleared session.
            if (platform.secret.isNullOrEmpty()) {
                UserSessionManager.clearLoginInfo()
                PlatformConfig.resetToDefault()
            }
            if (UserSessionManager.isLoggedIn()) {
                val response = UserCenterApi.fetchUserToken()
                // A failed response or a null result is ignored, and startup still continues to
                // MainActivity.
                if (response.isSuccess()) {
                    response.result?.let { user ->
                        UserSessionManager.saveToken(user)
                    }

                }
            }

            // The extras are read from the activity's own intent before the local val named intent
            // shadows it.
            val blundle = intent.extras
            val intent = Intent(this@SplashActivity, MainActivity::class.java).apply {
                if (blundle != null) {
                    putExtras(blundle)
                }
            }
            startActivity(intent)
            finish()
        }
    }
}
