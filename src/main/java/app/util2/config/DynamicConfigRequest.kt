package app.util2.config

/**
 * The options of a dynamic-config or user-info request: bypass the server's cached copy, ask for
 * the encrypted style sheet, ask for the detailed record.
 */
data class DynamicConfigRequest(
    val forceUpdate: Boolean = false,
    val needEncss: Boolean = false,
    val withDetail: Boolean = false
)
