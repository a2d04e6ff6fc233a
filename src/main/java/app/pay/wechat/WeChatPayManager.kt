/*
 * Singleton front for WeChat pay and login that forwards to one shared WeChatPayHelper, so api
 * state persists across calls.
 */
package app.pay.wechat

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

/**
 * @Description: 针对微信
 */

object WeChatPayManager : CoroutineScope by GlobalScope  {

    val instance: WeChatPayManager get() = this

    private val helper = WeChatPayHelper()

    fun pay(context: Context, type: String, content: String, source: String) {
        // Only type "2" pays; any other type throws IllegalArgumentException.
        when (type) {
            "2" -> {
                helper.pay(context, content, source)
            }
            else -> {
                throw IllegalArgumentException("not support pay type : $type")
            }
        }
    }

    fun getApi(context: Context, isNew: Boolean = false): IWXAPI? {
        // With isNew, a fresh api is registered with the channel app id before it is returned;
        // otherwise the last created api, or null, is returned.
        if (isNew) {
            helper.createApi(context)
            return helper.api
        }
        return helper.api
    }

    fun dispatchPayType(payType: String, context: Context, source: String) {
        // Type "1" and unknown types do nothing; "2" starts WeChat login.
        when(payType){
            "1" ->{
            }
            "2" ->{
                helper.sendAuthRequest(source)
            }
        }
    }

}
