package com.pellalix.viewmodel.net.model

/**
 * The outcome of one request on the api stack: the body text, whether it arrived, and the
 * transport error when it did not.
 */
data class BearResult(
    val result: String,
    val isSuccess: Boolean,
    val error: Throwable?
)
