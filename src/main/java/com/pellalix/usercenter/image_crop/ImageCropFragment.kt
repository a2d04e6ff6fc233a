/*
 * Hosts the image crop page, reached through the router path /usercenter/image_crop, as an
 * agent-based fragment. It inflates fragment_image_crop, sets the page title and uses
 * refreshListView as the container for the agents listed by ImageCropAgentListConfig. The photo
 * field is filled by router injection from the Photo argument.
 */
package com.pellalix.usercenter.image_crop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.usercenter.R
import com.pellalix.viewmodel.business.model.YcPhoto
import com.evdalin.common.shield.fragment.AbsBaseFragment

@Route(path = "/usercenter/image_crop")
class ImageCropFragment : AbsBaseFragment() {
    @JvmField
    @Autowired(name = "Photo")
    var photo: YcPhoto? = null

    override fun getAgentConfigs(): ArrayList<AgentListConfig>? {
        return arrayListOf(
            ImageCropAgentListConfig()
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPageTitle("图片裁剪")
        setAgentContainerView(refreshListView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image_crop, container, false)
    }

    companion object
}
