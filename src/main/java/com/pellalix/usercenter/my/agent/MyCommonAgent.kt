/*
 * Loads the user's info and the dynamic config at the same time, both on create and on each
 * pull-to-refresh. When both requests succeed, it publishes the two results as one Parcelable
 * array under two whiteboard keys, one for the item agents and one for the header agents. If the
 * user-info request returns code "400", it clears the login session and sends the app to the main
 * page. mForceUpdate is false only for the first load.
 */
package com.pellalix.usercenter.my.agent

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.evdalin.common.shield.agent.CommonLightAgent
import com.pellalix.viewmodel.business.api.UserCenterApi
import app.ext.jumpMain
import app.util2.config.DynamicConfigRequest
import app.session.UserSessionManager
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MyCommonAgent(fragment: Fragment?, bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : CommonLightAgent(fragment, bridge, pageContainer){

    /**
     * Starts false so the first request is not forced. From the first refresh onward it stays
     * true.
     */
    @JvmField
    var mForceUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableRefresh(true)
        onRefreshListener()
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            // The flag is captured before the flip below, so both requests in one refresh use the
            // same value.
            val forceUpdate = mForceUpdate
            val userInfo =
                async { UserCenterApi.getUserInfo(DynamicConfigRequest(forceUpdate = forceUpdate)) }
            val dynamicConfig =
                async { UserCenterApi.getDynamicConfig(DynamicConfigRequest(forceUpdate = forceUpdate)) }
            // The flag is set before either result is awaited, so every later load sends
            // forceUpdate=true even if this one fails.
            mForceUpdate = true
            val userInfoModel = userInfo.await()
            if (userInfoModel.isSuccess) {
                // The config result is read only when the user info succeeded. Otherwise its
                // request still runs, but the result is ignored.
                val dynamicConfigModel = dynamicConfig.await()
                if (dynamicConfigModel.isSuccess) {
                    // Both results must be non-null Parcelables, or the casts throw.
                    val array =
                        arrayOf(userInfoModel.result as Parcelable, dynamicConfigModel.result as Parcelable)
                    getWhiteBoard()?.putParcelableArray("Key_My_Item", array)
                    // The same array instance is stored under both keys.
                    getWhiteBoard()?.putParcelableArray("Key_My_Head", array)
                }
            } else {
                // Any other failure code leaves the whiteboard unchanged.
                if (userInfoModel.code == "400") {
                    UserSessionManager.clearLoginInfo()
                    getContainerFragment()?.jumpMain()
                }
            }
            // Reached after success, partial failure and the "400" path alike, so the refresh
            // indicator ends in each of these cases.
            finishRefresh()
        }
    }
}
