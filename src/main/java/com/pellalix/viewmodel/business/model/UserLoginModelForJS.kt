package com.pellalix.viewmodel.business.model

/**
 * The signed-in session as the web pages' JS bridge reads it.
 */
data class UserLoginModelForJS(
    val inviteCode: String?,
    val memberInviteCode: String?,
    val role_name: String?,
    val sessionid: String?,
    val uuid: String?,
    val nickname: String?,
    val token: String?
)
