/*
 * Performs the same lookup as loadRobotImgUrl, but takes the platform from PlatformFlagsAlt; a
 * failed call or missing URL still yields an empty string.
 */
package com.pellalix.nicommon.agent

import app.core.share.config.PlatformFlagsAlt
import app.api.MaterialRepository
import com.pellalix.viewmodel.business.bean.MaterialBean

suspend fun CommonMaterialAgent.loadRobotImgUrlAlt(model: MaterialBean): String {
    // Platform type 0 maps to "h5", any other value to "xcx".
    val platform = if (PlatformFlagsAlt.platformType() == 0) "h5" else "xcx"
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
