/*
 * Holds one API response; every field is nullable and has a default.
 */
package com.pellalix.viewmodel.business.api.model

import androidx.annotation.Keep

@Keep
data class HttpResultEntity<T>(
    val code: String? = "",
    val msg: String? = "",
    val result: T? = null,
    val success: Boolean? = false
) {
    fun errorMsg(): String {
        return msg ?: ""
    }

    fun isSuccess(): Boolean {
        // Success means code is exactly "00"; this check does not read the success field.
        return when (code) {
            "00" -> true
            else -> false
        }
    }
}
