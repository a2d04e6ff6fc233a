package com.pellalix.nicommon.agent

import com.pellalix.viewmodel.business.bean.MaterialBean

suspend fun CommonMaterialAgent.onItemForward8(model: MaterialBean) {
    // Same poster share as onItemForward7, but called directly, without subscribeLoading.
    shareImage(context, model.robot.posterUrl)
}
