/*
 * Parcelable record of an agent's login result, carrying session, identity and invite data so it
 * can pass between Android components.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only userId has a default, so every other field must be supplied.
 */
@Parcelize
data class AgentLoginModel(
        val agentId: Long,
        val avatarUrl: String,
        val customerId: Long,
        val inviteCode: String,
        val inviteCustomerId: Long,
        val loginFlag: Long,
        val memberInviteCode: String,
        val nickname: String,
        val phone: String,
        val roleName: String,
        val sessionId: String,
        val uuid: String,
        val userId: String? = ""
) : Parcelable
