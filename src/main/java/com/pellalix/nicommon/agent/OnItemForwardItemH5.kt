/*
 * Forwards a material as an item H5 share inside subscribeLoading, needing no bitmap.
 */
package com.pellalix.nicommon.agent

import com.pellalix.viewmodel.business.bean.MaterialBean

suspend fun CommonMaterialAgent.onItemForwardItemH5(model: MaterialBean) {
    subscribeLoading {
        shareItemH5(context, model)
    }
}
