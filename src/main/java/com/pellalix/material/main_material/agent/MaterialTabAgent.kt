/*
 * Loads the main material header for one date and publishes its time list to the whiteboard under
 * "Key_Time_Tab". onCreate reads the date from the fragment arguments, turns refresh on and starts
 * the first load itself. Every later refresh reruns the same request with the same date.
 */
package com.pellalix.material.main_material.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.api.MaterialRepository
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.viewmodel.business.model.MainMaterialTime
import com.evdalin.common.shield.agent.CommonLightAgent
import kotlinx.coroutines.launch

class MaterialTabAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    CommonLightAgent(fragment, bridge, pageContainer) {

    /**
     * Set once in onCreate from the "Key_Date" argument and reused by every refresh.
     */
    var mDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDate = fragment.arguments?.getString("Key_Date") ?: ""
        enableRefresh = true
        onRefreshListener()
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            val response = MaterialRepository.getMainMaterialHead(mDate)

            if (response.isSuccess) {
                val totalList = arrayListOf<MainMaterialTime>()
                val pageResponse = response.result

                // A null result or null list still leads to a put, so the whiteboard entry is
                // replaced with an empty list.
                totalList.addAll(pageResponse?.list ?: emptyList())

                whiteBoard?.putParcelableArrayList("Key_Time_Tab", totalList)
            }

            // Runs whether or not the request succeeded, so the refresh is finished on failure
            // too.
            finishRefresh()
        }
    }

}
