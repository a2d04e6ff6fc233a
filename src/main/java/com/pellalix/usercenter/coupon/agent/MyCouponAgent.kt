/*
 * Loads the coupon list for the current status and serves it to MyCouponCell through the listener
 * methods it implements. onCreate subscribes to the whiteboard's Key_Tab_Index value, so each Int
 * published there replaces mStatus and reloads; it then loads once for the starting status. Each
 * reload fetches in a coroutine, then replaces the list, clears the first-load flag, redraws the
 * cell and ends the refresh.
 */
package com.pellalix.usercenter.coupon.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import coupon.cell.MyCouponCell
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.MyCouponModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch
import rx.functions.Action1

class MyCouponAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : NBaseLightAgent<MyCouponCell>(fragment, bridge, pageContainer), MyCouponCell.MyCouponListener {

    companion object {
        const val Key_Tab_Index = "TabIndex"
    }

    private var mStatus = 0             // 优惠券所属类型
    private var mFirstLoad = true
    private val mMyCouponModelList = mutableListOf<MyCouponModel>()

    override fun couponStatus(): Int {
        return mStatus
    }

    override fun firstLoad(): Boolean {
        return mFirstLoad
    }

    override fun getMyCouponList(): List<MyCouponModel> {
        return mMyCouponModelList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableRefresh(true)
        whiteBoard?.getObservable(Key_Tab_Index)?.subscribe(object : Action1<Any> {
            override fun call(any: Any?) {
                if (any is Int) {
                    mStatus = any
                    onRefreshListener()
                }
            }
        })
        onRefreshListener()
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        // The status is captured before the request so the reply can be checked against the tab
        // now shown; if a status 1 request returns after the tab switched to 2, the reply is
        // dropped and the status 2 request finishes the refresh.
        val status = mStatus
        launch {
            val response = UserCenterApi.getMyCouponList(status)
            if (status != mStatus) return@launch
            if (response.isSuccess) {
                mMyCouponModelList.clear()
                mMyCouponModelList.addAll(response.result?.couponList ?: emptyList())
            } else {
                // On failure the previous list is kept; the cell is still redrawn and the refresh
                // ended.
                ToastUtil.instance.show(response.msg)
            }
            mFirstLoad = false
            updateAgentCell()
            finishRefresh()
        }
    }

    override fun initCellInterface(): MyCouponCell {
        return MyCouponCell(context, this)
    }
}
