/*
 * Lists the agents of the image-crop page: a single agent under the key "crop", and shouldShow
 * always answers true.
 */
package com.pellalix.usercenter.image_crop

import com.dianping.agentsdk.framework.AgentInfo
import com.dianping.agentsdk.framework.AgentInterface
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.utils.AgentInfoHelper

/** 图片裁剪页. */
class ImageCropAgentListConfig : AgentListConfig {
    /**
     * The agent class is named only as a string, so renaming or moving ICMainAgent is not caught
     * at compile time.
     */
    override fun getAgentInfoList(): Map<String, AgentInfo> = AgentInfoHelper.getAgents(
        arrayOf(
            arrayOf(
                arrayOf("crop", "com.pellalix.usercenter.image_crop.agent.ICMainAgent")
            )
        )
    )

    override fun getAgentList(): Map<String, Class<out AgentInterface?>>? = null

    override fun shouldShow(): Boolean = true
}
