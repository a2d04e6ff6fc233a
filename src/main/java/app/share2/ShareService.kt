/*
 * Passes a share request to ShareManager, which builds a share from the params, after logging the
 * app id and user name. The caller's callback may be null, so it is wrapped: the wrapper forwards
 * the result only when a callback exists. share() is the ShareHandler entry point and runs the
 * same path with no callback.
 */
package app.share2

import android.content.Context
import app.share.callback.ShareCallback
import com.pellalix.share.ShareManager
import com.pellalix.share.bean.ShareParams
import com.pellalix.viewmodel.business.log.LogUtil

class ShareService : ShareHandler {

    class ShareCallbackWrapper(private val shareCallback: ShareCallback?) : ShareCallback {

        override fun onResult(result: Boolean) {
            shareCallback?.onResult(result)
        }
    }

    fun shareWithCallback(context: Context, params: ShareParams, shareCallback: ShareCallback? = null) {
        LogUtil.logMessage("#########share: [" + params.shareAppId + ", " + params.shareUserName + "]")

        ShareManager.createShare(context, params).initShare(ShareCallbackWrapper(shareCallback));
    }

    override fun share(context: Context, params: ShareParams) {
        shareWithCallback(context, params, null)
    }
}
