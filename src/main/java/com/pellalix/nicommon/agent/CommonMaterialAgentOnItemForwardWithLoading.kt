package com.pellalix.nicommon.agent

import com.pellalix.viewmodel.business.bean.MaterialBean

/**
 * onItemForwardRobotPoster runs only inside the subscribeLoading block.
 */
suspend fun CommonMaterialAgent.onItemForwardWithLoading(model: MaterialBean) {
    subscribeLoading {
        onItemForwardRobotPoster(model)
    }
}
