package app.ubt.log

import app.core.common.base.env.AppConfig

/**
 * What the Application tells of itself beyond its hosts ([AppConfig]): the protocol pages, the
 * channel, the platform's keys and the signed-in user.
 */
interface UbtConfig : AppConfig {
    val userProtocolUrl: String
    val privacyUrl: String
    val userUuid: String
    val channel: String
    val wxUserName: String
    val androidAid: String
    val inviteCode: String
    val source: String
    val wxAppId: String
    val roleName: String
    val uuid: String
}
