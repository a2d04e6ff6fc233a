/*
 * Receives WeChat pay callbacks, posts the result as an EVENT_WECHAT_PAY_FINISH event and closes
 * itself. The SDK is handed each new intent with this activity as handler, and only a PayResp
 * whose type is COMMAND_PAY_BY_WX produces an event; any other response is only logged.
 */
package com.pellalix.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.event.WeChatEvent
import app.pay.wechat.WeChatPayManager
import com.pellalix.viewmodel.business.log.LogUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信支付回调接口
 */
open class WeChatPayActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api = WeChatPayManager.instance.getApi(applicationContext);
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val api = WeChatPayManager.instance.getApi(applicationContext);
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        LogUtil.getInstance().logMessage("onResp: $resp");
        // The type check filters out non-pay responses before the PayResp cast is attempted.
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtil.getInstance().logMessage("微信支付结果 : onPayFinish, errCode = ${resp.errCode}, $resp");
            if (resp is PayResp) {
                val errCode = resp.errCode;
                // extData is passed on as the order id.
                val orderId = resp.extData;
                postPayResult(errCode, orderId);
            }
        }

        // Runs for every response, including null and non-pay ones.
        this.finish();
    }

    /**
     * errCode goes into the event's first slot as text, so 0 becomes "0".
     */
    fun postPayResult(errCode: Int, orderId: String) {
        app.common.util.postEvent("EVENT_WECHAT_PAY_FINISH", WeChatEvent(errCode.toString(), orderId))
    }
}
