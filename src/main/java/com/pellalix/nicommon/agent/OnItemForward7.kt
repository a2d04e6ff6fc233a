package com.pellalix.nicommon.agent

import com.pellalix.viewmodel.business.bean.MaterialBean

suspend fun CommonMaterialAgent.onItemForward7(model: MaterialBean) {
    subscribeLoading {
        // Shares the robot poster URL, wrapped in subscribeLoading, unlike onItemForward8.
        shareImage(context, model.robot.posterUrl)
    }
}
