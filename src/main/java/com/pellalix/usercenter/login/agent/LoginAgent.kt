/*
 * Drives the login page's single LoginCell and handles its callbacks. On create, it fetches
 * dynamic config in the background and keeps it only if the call succeeds. The agreement and
 * privacy links do nothing until that config has arrived, although their URLs come from
 * AppEnvironment rather than from the config. Submitting a phone number checks it through
 * AccountApi inside subscribeLoading, then opens the verification-code page with the number.
 */
package com.pellalix.usercenter.login.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ext.startFragment
import app.event.router.UrlRouter
import app.api.AccountApi
import app.core.model.business.env.AppEnvironment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.usercenter.login.cell.LoginCell
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.DynamicConfigModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch

open class LoginAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<LoginCell>(fragment, bridge, pageContainer), LoginCell.LoginCellListener {
    /**
     * Null until getDynamicConfig succeeds; it stays null on failure, which leaves both agreement
     * links disabled.
     */
    private var mDynamicConfig: DynamicConfigModel? = null
    override fun initCellInterface(): LoginCell {
        return LoginCell(context, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launch {
            val result = UserCenterApi.getDynamicConfig()
            if (result.isSuccess()) {
                mDynamicConfig = result.result
            }
        }
    }

    override fun onCheckPhoneNumClick(mobile: String) {
        launch {
            val result = subscribeLoading { AccountApi.checkMobile(mobile) }
            // On failure the user stays on this page and sees result.msg as a toast.
            if (result.isSuccess()) {
                val bundle = Bundle()
                bundle.putString("PhoneNum", mobile)
                startFragment("/login/verification_code", bundle)
            } else {
                ToastUtil.show(result.msg)
            }
        }
    }

    override fun onUserAgreementClick() {
        if (mDynamicConfig == null) return
        val protocol = AppEnvironment.instance().userAgreementUrl
        // An empty URL leaves the click without effect.
        if (protocol.isNotEmpty()) {
            startFragment("/dynamic/h5", UrlRouter.toBundle(protocol))
        }
    }

    override fun onPrivacyAgreementClick() {
        if (mDynamicConfig == null) return
        val policy = AppEnvironment.instance().privacyUrl
        if (policy.isNotEmpty()) {
            startFragment("/dynamic/h5", UrlRouter.toBundle(policy))
        }
    }


}
