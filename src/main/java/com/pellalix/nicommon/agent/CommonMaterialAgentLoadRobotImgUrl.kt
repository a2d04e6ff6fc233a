/*
 * Fetches a material's robot image URL from the repository for the current platform, returning an
 * empty string when the call fails or carries no URL.
 */
package com.pellalix.nicommon.agent

import app.core.share.config.PlatformFlags
import app.api.MaterialRepository
import com.pellalix.viewmodel.business.bean.MaterialBean

suspend fun CommonMaterialAgent.loadRobotImgUrl(model: MaterialBean): String {
    // Only platform type 0 gives "h5"; every other value gives "xcx".
    val platform = if (PlatformFlags.platformType() == 0) "h5" else "xcx"
    val img = MaterialRepository.getRobotImgUrl(
        model.robot.activityId,
        model.robot.productId,
        model.robot.template,
        platform
    )
    return if (img.isSuccess) {
        img.result?.imgUrl ?: ""
    } else {
        ""
    }
}
