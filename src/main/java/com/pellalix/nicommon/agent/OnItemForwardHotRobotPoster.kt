package com.pellalix.nicommon.agent

import com.pellalix.viewmodel.business.bean.MaterialBean

suspend fun CommonMaterialAgent.onItemForwardHotRobotPoster(model: MaterialBean) {
    subscribeLoading {
        // Shares the robot poster URL, wrapped in subscribeLoading, unlike onItemForwardRobotPoster.
        shareImage(context, model.robot.posterUrl)
    }
}
