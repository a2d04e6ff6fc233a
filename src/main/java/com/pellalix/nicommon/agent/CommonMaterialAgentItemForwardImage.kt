/*
 * Wraps sharing one material's image in the agent's loading state.
 */
package com.pellalix.nicommon.agent

import com.pellalix.viewmodel.business.bean.MaterialBean

class CommonMaterialAgentItemForwardImage(
    private val agent: CommonMaterialAgent,
    private val model: MaterialBean,
) {
    /**
     * Suspends; the image share runs inside agent.subscribeLoading.
     */
    suspend fun run() {
        agent.subscribeLoading {
            // Only the image material is shared, not the whole model.
            shareImage(agent.context, model.image.material)
        }
    }
}
