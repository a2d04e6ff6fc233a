package app.platform

import app.platform.storage.StorageHelper
import com.pellalix.viewmodel.business.model.PlatformInfo

/**
 * The platform the app signs its requests for: one record (source, secret, androidSalt,
 * androidAid, wxAppid, wxUserName), chosen at login and kept until logout resets it.
 */
object PlatformConfig {
    private const val KEY = "KEY_CURRENT_PLATFORM"

    /** The platform the app starts on. */
    val DEFAULT = PlatformInfo(
        name = "Partner",
        source = "partner",
        androidSalt = "partner-android-salt",
        androidAid = "39003",
        wxAppid = "",
        wxUserName = "",
        secret = "partner-secret"
    )

    val instance: PlatformConfig get() = this

    fun getCurrent(): PlatformInfo = StorageHelper.get(KEY) as PlatformInfo? ?: DEFAULT

    fun current(): PlatformInfo = getCurrent()

    fun setCurrent(platform: PlatformInfo) = StorageHelper.put(KEY, platform)

    fun resetToDefault() = StorageHelper.remove(KEY)
}
