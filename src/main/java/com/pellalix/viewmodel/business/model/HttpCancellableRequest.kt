package com.pellalix.viewmodel.business.model

import g.k.b.a.c.u.a

class HttpCancellableRequest(private val mCancellableRequest: a) {


    /**
     * Only cancel() is exposed; the call is passed straight to the wrapped handle.
     */
    fun cancel() {
        mCancellableRequest.i()
    }
}
