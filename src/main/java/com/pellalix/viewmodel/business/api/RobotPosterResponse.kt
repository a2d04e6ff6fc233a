/*
 * @Keep stops shrinking from stripping this single optional-string response.
 */
package com.pellalix.viewmodel.business.api

import androidx.annotation.Keep

@Keep
data class RobotPosterResponse(
    val data: String? = ""
)
