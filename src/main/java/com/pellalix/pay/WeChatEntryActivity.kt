/*
 * Receives WeChat SDK callbacks for an auth request and turns each successful or failed SendAuth
 * response into an EVENT_WECHAT_AUTH_FINISH event, then closes itself. Both onCreate and
 * onNewIntent hand the current intent to the SDK with this activity as handler, which is what
 * triggers onResp. The state string sent with the event comes from setState, which has to be
 * called before the auth starts.
 */
package com.pellalix.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.event.WeChatEvent
import app.pay.wechat.WeChatPayManager
import com.pellalix.viewmodel.business.log.LogUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlin.coroutines.CoroutineContext

open class WeChatEntryActivity : Activity(), IWXAPIEventHandler, CoroutineScope {
    private val scope = MainScope();

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api = WeChatPayManager.instance.getApi(applicationContext, true);
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls return this newest one.
        setIntent(intent);
        val api = WeChatPayManager.instance.getApi(applicationContext, true);
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        LogUtil.getInstance().logMessage("onResp: $resp");
        // A null response returns before finish(), so the activity is not closed here.
        if (resp == null) {
            return
        }
        if (resp is SendAuth.Resp) {

            // A non-zero errCode sends an empty string in place of the auth code.
            val code = if (resp.errCode == 0) {
                resp.code
            } else "";
            val sourceCode = pendingState;
            app.common.util.postEvent("EVENT_WECHAT_AUTH_FINISH", WeChatEvent(code, sourceCode))

        }

        // Every non-null response, auth or not, closes the activity.
        this.finish();
    }

    companion object {
        /**
         * Shared by all instances and not cleared after use; it keeps the last value until
         * setState runs again.
         */
        private var pendingState = ""
        fun setState(source: String) {
            pendingState = source;
        }
    }

}
