package com.pellalix.nicommon.agent

import com.pellalix.viewmodel.business.bean.MaterialBean

suspend fun CommonMaterialAgent.onItemForwardRobotPoster(model: MaterialBean) {
    // Same poster share as onItemForwardHotRobotPoster, but called directly, without subscribeLoading.
    shareImage(context, model.robot.posterUrl)
}
