package app.core.model.business.env

import android.content.Context
import app.core.common.base.env.AppChannelInfo
import app.core.common.base.env.AppConfig
import app.platform.PlatformConfig

/**
 * The app's environment as the storage layer reads it.
 */
object AppEnvironment {
    /** The application context of the config applied at start. */
    val channelInfo: Context get() = AppChannelInfo.current().context()

    /** The running app's channel info (env, version, debug). */
    fun instance(): AppChannelInfo = AppChannelInfo.current()

    /** The running app's hosts and platform keys, as the income page hands them to its Flutter side. */
    fun getConfig(): EnvConfig = EnvConfig(AppChannelInfo.current().config)
}

/** The api host serves both the old (`/v100`) and the new (`/v1`) paths. */
class EnvConfig(config: AppConfig) {
    val isOnline = !config.isDebug()
    val onlineOldHost = config.apiHost
    val testOldHost = config.testApiHost
    val onlineNewHost = config.apiHost
    val testNewHost = config.testApiHost
    val weChatAppId = PlatformConfig.getCurrent().wxAppid ?: ""
    val weChatUsername = PlatformConfig.getCurrent().wxUserName ?: ""
    val apiKey = PlatformConfig.getCurrent().source ?: ""
}
