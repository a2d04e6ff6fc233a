package app.core.common.base.env

import android.app.Application

/**
 * What the application hands to the network layer at start ([Http.applyConfig]): its hosts,
 * environment and version. The test twins of the hosts are used while [isDebug] is true.
 */
interface AppConfig {
    val apiHost: String
    val testApiHost: String
    val gatewayHost: String
    val testGatewayHost: String
    val env: String
    val screenSize: String
    val application: Application

    fun version(): String

    fun isDebug(): Boolean = false

    fun debugBasePath(): String = testApiHost

    fun releaseBasePath(): String = apiHost
}
