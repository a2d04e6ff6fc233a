package app.core.model.business.env

import android.content.Context
import app.core.common.base.env.AppChannelInfo

/**
 * The app's environment as the storage layer reads it.
 */
object AppEnvironment {
    /** The application context of the config applied at start. */
    val channelInfo: Context get() = AppChannelInfo.current().context()

    /** The running app's channel info (env, version, debug). */
    fun instance(): AppChannelInfo = AppChannelInfo.current()
}
