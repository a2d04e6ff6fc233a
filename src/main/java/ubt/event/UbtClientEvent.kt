/*
 * Holds one client's device, screen, OS and app details as plain non-null strings. As a data
 * class, it gets value equality and copy.
 */
package ubt.event

data class UbtClientEvent(
    val client_id: String,
    val first_access_time: String,
    val platform: String,
    val device_type: String,
    val device_brand: String,
    val device_model: String,
    val screen_width: String,
    val screen_height: String,
    val os_type: String,
    val os_version: String,
    val device_id: String,
    val device_id_type: String,
    val app_id: String,
    val app_market: String,
    val app_version: String,
    val sdk_version: String
)
