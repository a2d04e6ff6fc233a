/*
 * Wraps a Fuel CancellableRequest, exposing only its cancel call to holders of this object.
 */
package com.pellalix.viewmodel.business.model

import com.github.kittinunf.fuel.core.requests.CancellableRequest

class HttpCancellableRequest(private val mCancellableRequest: CancellableRequest) {


    fun cancel() {
        mCancellableRequest.cancel()
    }
}
