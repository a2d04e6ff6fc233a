/*
 * Loads the user's real-name entries into a list cell and, when opened from order confirmation,
 * returns the tapped entry to the previous fragment. onCreate reads the launch flag, wires the
 * item click, runs a first refresh and refreshes again whenever the shared view model's real-name
 * data emits. Each refresh replaces the whole list and redraws the cell. Only the first fetch is
 * wrapped in subscribeLoading.
 */
package com.pellalix.usercenter.realname.agent

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.realname.cell2.RealNameListCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.RealNameModel
import com.pellalix.viewmodel.business.viewmodel.RealNameViewModel
import me.yokeyword.fragmentation.SupportFragment
import com.evdalin.common.shield.agent.NBaseLightAgent
import app.ext.startFragment
import kotlinx.coroutines.launch

class RealNameListAgent(fra: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : NBaseLightAgent<RealNameListCell>(fra, bridge, pageContainer), RealNameListCell.RealNameActions {
    var mRealNameModelList: MutableList<RealNameModel> = ArrayList()
    private var isFromMakeSureOrder = false
    private var mFirstLoad = true
    private val mRealNameViewModel: RealNameViewModel by lazy {
        // Scoped to the activity, so other fragments in the same activity share this view model.
        ViewModelProvider(fragment!!.requireActivity()).get(RealNameViewModel::class.java)
    }

    override fun addRealName() {
        startFragment("/usercenter/certification/add")
    }

    override fun firstLoad(): Boolean {
        return mFirstLoad
    }

    override fun getRealNameList(): List<RealNameModel> {
        return mRealNameModelList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument reads as 0, so the picker mode is off; any value of 1 or more turns
        // it on.
        isFromMakeSureOrder = (fragment?.arguments?.getInt("isFromMakeSure") ?: 0) >= 1
        enableRefresh = true
        dividerSpaceDrawable()
        baseViewCell.setOnItemClickListener { _, section, _ ->
            if (isFromMakeSureOrder) {
                val bundle = Bundle()
                // The section number is used directly as the list index, so each entry is expected
                // to occupy its own section.
                bundle.putParcelable("VALUE_USER_INFO", mRealNameModelList[section])
                (fragment as SupportFragment).setFragmentResult(Activity.RESULT_OK, bundle)
                (fragment as SupportFragment).pop()
            }
        }
        onRefreshListener()
        mRealNameViewModel.getRealNameData().observe(fragment!!, {
            onRefreshListener()
        })
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            val api = if (!mFirstLoad) {
                UserCenterApi.instance.getRealNameList()
            } else {
                subscribeLoading { UserCenterApi.instance.getRealNameList() }
            }
            // Cleared after the first fetch whether or not it succeeds, so later refreshes skip
            // the loading wrapper.
            mFirstLoad = false
            if (api.isSuccess) {
                mRealNameModelList.clear()
                // A null result list leaves the list empty rather than keeping the old entries.
                mRealNameModelList.addAll(api.result?.list ?: emptyList())
                updateAgentCell()
            } else {
                ToastUtil.instance.show(api.msg)
            }
            finishRefresh()
        }
    }

    override fun initCellInterface(): RealNameListCell {
        return RealNameListCell(context, this)
    }

    override fun setDefaultUserInfo(userInfoId: String) {
        launch {
            val api = subscribeLoading {
                UserCenterApi.instance.setDefaultUserInfo(userInfoId)
            }
            if (api.isSuccess) {
                ToastUtil.instance.show("设置成功")
                // Reloads the list so the new default shows up.
                onRefreshListener()
            } else {
                ToastUtil.instance.show(api.msg)
            }
            finishRefresh()
        }
    }

}
