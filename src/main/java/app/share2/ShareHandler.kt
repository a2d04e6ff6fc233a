package app.share2

import android.content.Context
import com.pellalix.share.bean.ShareParams

/** Runs a share described by [ShareParams]. */
interface ShareHandler {
    fun share(context: Context, params: ShareParams)
}

object ShareHandlerFactory {
    fun create(): ShareHandler = ShareService()
}
