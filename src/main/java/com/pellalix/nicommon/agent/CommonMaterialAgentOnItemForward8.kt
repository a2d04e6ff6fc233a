package com.pellalix.nicommon.agent

import com.pellalix.viewmodel.business.bean.MaterialBean

/**
 * onItemForward8 runs only inside the subscribeLoading block.
 */
suspend fun CommonMaterialAgent.onItemForwardWithLoading(model: MaterialBean) {
    subscribeLoading {
        onItemForward8(model)
    }
}
