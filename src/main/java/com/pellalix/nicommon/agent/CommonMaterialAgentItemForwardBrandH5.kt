/*
 * Wraps the brand H5 share of one material in the agent's loading state.
 */
package com.pellalix.nicommon.agent

import com.pellalix.viewmodel.business.bean.MaterialBean

class CommonMaterialAgentItemForwardBrandH5(
    private val agent: CommonMaterialAgent,
    private val model: MaterialBean,
) {
    /**
     * Suspends; shareBrandH5 gets the whole model inside agent.subscribeLoading.
     */
    suspend fun run() {
        agent.subscribeLoading {
            // The whole model goes to shareBrandH5, not just a field.
            shareBrandH5(agent.context, model)
        }
    }
}
