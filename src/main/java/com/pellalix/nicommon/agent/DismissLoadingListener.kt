/*
 * Hides the agent's loading indicator once a share finishes, whatever its result.
 */
package com.pellalix.nicommon.agent

import app.share.callback.ShareCallback

class DismissLoadingListener(val outer: CommonMaterialAgentBatchShare) : ShareCallback {
    override fun onResult(success: Boolean) {
        outer.agent.dismissLoading()
    }
}
