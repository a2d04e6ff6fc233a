package ubt.sdk.core.event

/** One property of a tracked event, in the event's tab. */
data class UbtEventProperty(val key: String, val value: String, val tab: String = "")

/** One tracked event as it is uploaded: who, where, when, what, and its properties. */
data class UbtEventPayload(
    val sessionId: String,
    val deviceId: String,
    val userId: String,
    val shopId: String,
    val userType: String,
    val inviterId: String,
    val platform: String,
    val createTime: String,
    val spm: String,
    val referrer: String,
    val action: String,
    val systemVersion: String,
    val marketChannel: String,
    val apiVersion: String,
    val appVersion: String,
    val tab: String,
    val pageId: String,
    val properties: List<UbtEventProperty>
)

/** The tracking server's answer: code "00" on success, with its data. */
class UbtResponse<T>(val code: String? = null, val msg: String? = null, val data: T? = null) {
    fun isSuccess(): Boolean = code == "00"
}
