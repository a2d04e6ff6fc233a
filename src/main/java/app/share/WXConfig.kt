package app.share

import app.core.common.base.env.AppChannelInfo

/** The WeChat app id that shares are sent under: the current platform's. */
object WXConfig {
    @JvmStatic
    fun getWxAppId(): String = AppChannelInfo.getInstance().getWeChatAppId()
}
