package app.core.common.base.env

import android.content.Context
import app.platform.PlatformConfig

/**
 * The running app's [AppConfig], as the network layer reads it after [setConfig].
 */
class AppChannelInfo private constructor(private val config: AppConfig) {

    fun env(): String = config.env

    fun version(): String = config.version()

    fun isDebug(): Boolean = config.isDebug()

    fun context(): Context = config.application

    fun resolution(): String = config.screenSize

    fun getAppType(): String = PlatformConfig.getCurrent().source ?: ""

    /** The WeChat app id of the platform in use. */
    fun getWeChatAppId(): String = PlatformConfig.getCurrent().wxAppid ?: ""

    /** The WeChat mini program (its original id) that shares open. */
    fun getUserName(): String = PlatformConfig.getCurrent().wxUserName ?: ""

    /** The channel the app was installed from, as the session keeps it. */
    val channel: String get() = app.session.UserSessionManager.getChannel()

    /** The gateway host that matches the api host in use. */
    fun gatewayBasePath(): String = if (config.isDebug()) config.testGatewayHost else config.gatewayHost

    companion object {
        @Volatile
        private var current: AppChannelInfo? = null

        fun setConfig(config: AppConfig) {
            current = AppChannelInfo(config)
        }

        fun current(): AppChannelInfo = current ?: throw IllegalStateException("Http.applyConfig has not run")

        @JvmStatic
        fun getInstance(): AppChannelInfo = current()
    }
}
