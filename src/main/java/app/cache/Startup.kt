package app.cache

import app.core.AppContext

/**
 * Hands [CacheManager] the application context once [AppContext] has it.
 */
fun CacheManager.initialize() {
    if (appContext == null && AppContext.isInitialized()) appContext = AppContext.context
}
