package ubt.sdk.core

/** What the application tells the tracking SDK of the signed-in user; UbtManger reads it when the platform config changes. */
interface UbtUserInfoInterface {
    val userId: String
    val source: String
    val shopId: String
    val userType: String
    val inviteCode: String
    val aid: String
}
