package com.pellalix.niShare.fragment

import com.pellalix.share.bean.SharePath

/** The share pages' channels (as ShareParams' shareType) and what their share records name. */
object ConstantValue {
    const val SHARE_WECHAT = SharePath.WECHAT
    const val SHARE_FRIEND_CIRCLE = SharePath.WECHAT_ZONE
    /** QQ and its Qzone: the app has no QQ SDK, so these go through the system's share panel. */
    const val SHARE_QZONE = SharePath.MORE
    const val SHARE_QQ = SharePath.MORE

    const val SHARA_IC_BRAND_TYPE = "activity"
    const val SHARA_IC_ITEM_TYPE = "product"

    /** The tracking position of a share. */
    const val SHARE_SPM = "5.1.0.0"
}

/** The kinds of link a share record names: H5 or mini program, "hot" added for a hot product. */
object ShareConstantValue {
    const val SHARE_H5 = "h5"
    const val SHARE_MINI = "xcx"
    const val DETONATION = "hot"
}
