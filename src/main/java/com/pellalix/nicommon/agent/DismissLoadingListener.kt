package com.pellalix.nicommon.agent

import app.base.common.share.ShareCallback

class DismissLoadingListener(val outer: ShareTask) : ShareCallback {
    /**
     * Loading is dismissed whether or not sharing succeeded.
     */
    override fun onFinished(success: Boolean) {
        outer.agent.dismissLoading()
    }
}
