/*
 * Builds the settings list cell with three rows: user agreement, privacy agreement, and version.
 * The rows are created after UserCenterApi.fetchSettings succeeds, and only the result's success
 * flag and message are read. mCommonItemList is the single list shared with CommonItemCell, so a
 * refresh edits it in place and then calls updateAgentCell. Row clicks open H5 pages for the two
 * agreements, or start a Bugly upgrade check for the version row.
 */
package com.pellalix.usercenter.setting.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.common.util.getVersionName
import app.ext.startFragment
import app.event.router.UrlRouter
import app.core.common.base.env.AppChannelInfo
import app.placeorder.colors.ColorUtil
import app.commonitem.cell.CommonItemCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.usercenter.R
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.bean.CommonItemBean
import com.tencent.bugly.beta.Beta
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch

class SettingItemAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<CommonItemCell>(fragment, bridge, pageContainer) {

    /**
     * initCellInterface hands this same instance to the cell, so it must not be reassigned.
     */
    private val mCommonItemList: MutableList<CommonItemBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns on pull-to-refresh and runs the first load straight away, so the rows appear
        // without a user pull.
        enableRefresh = true
        onRefreshListener()
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            val result = UserCenterApi.fetchSettings()
            if (result.isSuccess) {
                val mainColor = ColorUtil.getColor(R.color.color333333)
                val subColor = ColorUtil.getColor(R.color.color999999)
                val commonItemList = mutableListOf<CommonItemBean>()

                // The row order here fixes the click positions 0, 1 and 2 handled below.
                commonItemList.add(CommonItemBean(0, "用户协议", mainColor, "", 0, subColor, true))
                commonItemList.add(CommonItemBean(0, "隐私协议", mainColor, "", 0, subColor, true))
                // The version row shows the app's version name as its sub text, and its last flag
                // differs from the other two rows.
                commonItemList.add(CommonItemBean(0, "版本号", mainColor, context.getVersionName(), 0, subColor, false))


                // The list is cleared and refilled rather than replaced, because the cell keeps a
                // reference to this exact list.
                mCommonItemList.clear()
                mCommonItemList.addAll(commonItemList)

                // The listener is set again on every successful refresh, and each position maps to
                // the row added at the same index above.
                baseViewCell.setOnItemClickListener { _, _, position ->
                    when (position) {
                        0 -> {
                            val url = AppChannelInfo.getInstance().userAgreementUrl
                            // An empty URL from AppChannelInfo makes the tap do nothing.
                            if (url.isNotEmpty()) {
                                startFragment("/dynamic/h5",
                                    UrlRouter.toBundle(url)
                                )
                            }
                        }
                        1 -> {
                            val url = AppChannelInfo.getInstance().privacyUrl
                            if (url.isNotEmpty()) {
                                startFragment("/dynamic/h5",
                                    UrlRouter.toBundle(url)
                                )
                            }
                        }
                        2 -> {
                            // Starts a manual, non-silent Bugly upgrade check.
                            Beta.checkUpgrade(true, false)
                        }
                    }

                }

                updateAgentCell()
            } else {
                // On failure the previous rows stay as they were and the server message is shown
                // as an error toast.
                ToastUtil.instance.error(result.msg)
            }

            // This runs on both branches, so the refresh always ends whether or not the request
            // succeeded.
            finishRefresh()
        }
    }

    override fun initCellInterface(): CommonItemCell {
        // The cell starts with an empty list and shows rows only after the first successful
        // refresh fills it.
        return CommonItemCell(context, mCommonItemList)
    }
}
