/*
 * Adds a single logout button cell to the settings page. A tap opens a confirmation dialog. Only
 * confirming it starts a coroutine that clears the login info, resets PlatformConfig to its
 * defaults, and sends the host fragment to the main page.
 */
package com.pellalix.usercenter.setting.agent

import androidx.fragment.app.Fragment
import app.ext.jumpMain
import app.platform.PlatformConfig
import app.session.UserSessionManager
import app.commonitem.cell.ButtonCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.NormalDialog
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch

class LogoutAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<ButtonCell>(fragment, bridge, pageContainer), ButtonCell.ButtonClickListener {

    override fun initCellInterface(): ButtonCell {
        // Passing this agent as the listener routes button taps to onClick below.
        return ButtonCell(context, "退出登录", this)
    }

    override fun onClick() {
        val dialog = NormalDialog(context)
        dialog.setContent("是否确定退出账号?")
        // Dismissing the dialog without confirming leaves the session untouched.
        dialog.setConfirmListener {
            // Clear the session, reset the platform state and go back to the main page
            launch {
                UserSessionManager.clearLoginInfo()
                PlatformConfig.instance.resetToDefault()

                // When containerFragment is null, the session is still cleared but no navigation
                // happens.
                containerFragment?.let { fragment ->
                    fragment.jumpMain()
                }
            }
        }
        dialog.showDialog()
    }

}
