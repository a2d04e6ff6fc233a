/*
 * Handles the two actions of the phone binding cell: requesting a verification code and submitting
 * the number with that code. The cell is built with this agent as its listener, so taps reach
 * onSendCode and bindPhone. Each launches a coroutine that wraps its UserCenterApi call in
 * subscribeLoading.
 */
package com.pellalix.usercenter.bind_phone.agent

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.ext.pop
import app.placeorder.colors.ColorUtil
import bindphone.cell.BindPhoneCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.usercenter.R
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BindPhoneAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    NBaseLightAgent<BindPhoneCell>(fragment, bridge, pageContainer), BindPhoneCell.BindPhoneListener {

    override fun initCellInterface(): BindPhoneCell {
        return BindPhoneCell(context, this)
    }

    override fun onSendCode(countDownText: AppCompatTextView, mobile: String) {
        launch {
            // Disabling before the request blocks repeated taps while it is in flight and, on
            // success, for the whole countdown. Both branches end by restoring the get-code text,
            // the colorC82519 color and the enabled state.
            countDownText.isEnabled = false
            val result = subscribeLoading {
                UserCenterApi.send(mobile, "3")
            }
            countDownText.setTextColor(ColorUtil.getColor(R.color.color333333))
            if (result.isSuccess()) {
                // Counts down one second per step, showing 60s, then 59s, and so on down to 1s,
                // about a minute in all.
                for (i in 60 downTo 1) {
                    countDownText.text = "重新发送($i" + "s)"
                    delay(1000)
                }
                countDownText.text = "获取验证码"
                countDownText.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                countDownText.isEnabled = true
            } else {
                ToastUtil.show(result.msg)
                countDownText.text = "获取验证码"
                countDownText.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                countDownText.isEnabled = true
            }
        }
    }

    override fun bindPhone(mobile: String, code: String) {
        launch {
            val result = subscribeLoading {
                UserCenterApi.bindPhone(mobile, code)
            }
            if (result.isSuccess()) {
                ToastUtil.show("手机号修改成功")
                // The page is closed only on success; on failure it stays open with the server
                // message so the user can retry.
                pop()
            } else {
                ToastUtil.show(result.msg)
            }
        }
    }

}
