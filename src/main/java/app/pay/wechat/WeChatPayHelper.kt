/*
 * Wraps the WeChat Open SDK for payment and login. createApi builds and registers an IWXAPI for an
 * app id, caches it per id and makes it the current api. pay builds a PayReq from a JSON string
 * and sends it through the api cached for that payment's appid. sendAuthRequest uses whichever api
 * was created last, so createApi or pay must run before login.
 */
package app.pay.wechat

import android.content.Context
import app.core.common.base.env.AppChannelInfo
import com.pellalix.pay.WeChatEntryActivity
import com.pellalix.viewmodel.business.log.LogUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

class WeChatPayHelper {

    companion object {

    }

    var api: IWXAPI? = null

    val apiCache = HashMap<String, IWXAPI>()

    @Synchronized
    fun createApi(context: Context, appKey: String = "") {
        // An empty key falls back to the channel's configured WeChat app id, so createApi(ctx)
        // registers that id.
        var appKey = appKey
        // 未传入appKey时使用渠道配置的微信appId
        if (appKey.isEmpty()) {
            appKey = AppChannelInfo.getInstance().getWeChatAppId()
        }
        val api = WXAPIFactory.createWXAPI(context, appKey, true)!!.also {
            it.registerApp(appKey)
        }
        // A second call with the same id replaces the cached api.
        apiCache[appKey] = api
        this.api = apiCache[appKey]
    }

    fun pay(context: Context, content: String, source: String) {
        val payJson = JSONObject(content)
        // Each getString below throws a JSONException when its key is absent, and that happens
        // before anything is sent.
        val appKey = payJson.getString("appid")
        createApi(context, appKey)

        LogUtil.instance.logMessage("pay: $content")

        val request = PayReq()
        request.appId = payJson.getString("appid")
        request.partnerId = payJson.getString("partnerid")
        request.prepayId = payJson.getString("prepayid")
        request.nonceStr = payJson.getString("noncestr")
        request.timeStamp = payJson.getString("timestamp")
        request.packageValue = payJson.getString("package")
        request.sign = payJson.getString("sign")
        request.extData = source

        val sendPayResult=apiCache[appKey]?.sendReq(request)

        LogUtil.instance.logMessage("pay result : $sendPayResult")
    }

    /**
     * 微信登录接口
     */
    fun sendAuthRequest(source: String) {
        WeChatEntryActivity.setState(source)
        // If no api has been created yet, the login request is skipped, although the state was
        // already set above.
        api?.let {
            val req = SendAuth.Req()
            req.scope = "snsapi_message,snsapi_userinfo,snsapi_friend,snsapi_contact"
            req.state = "jrbt"
            req.openId = AppChannelInfo.getInstance().getWeChatAppId()
            it.sendReq(req)
        }
    }

}
