/*
 * Drives the header cell of the "my" page from whiteboard data sent under Key_My_Head, where each
 * array carries user info first and dynamic config second. Each valid array stores the user info,
 * saves its item through UserSessionManager, keeps a non-empty order URL and redraws the cell. The
 * cell, built with this agent as its listener, reads user info and platform count back through the
 * listener methods. Order taps open an H5 page from the stored URL, and platform choice calls
 * AccountApi.coreFormLogin with the session phone.
 */
package com.pellalix.usercenter.my.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import app.event.router.UrlRouter
import app.ext.startFragment
import app.session.UserSessionManager
import app.api.AccountApi
import app.mine.cell.MyHeadCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.DynamicConfigModel
import com.pellalix.viewmodel.business.model.UserInfoResultModel
import com.evdalin.common.shield.agent.NBaseLightAgent

import kotlinx.coroutines.launch

/**
 * Description: 用户中心-我的-头部
 */
class MyHeadAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    NBaseLightAgent<MyHeadCell>(fragment, bridge, pageContainer), MyHeadCell.MyHeadListener {

    companion object {

        // 白板Key
        const val Key_My_Head = "Key_My_Head"

    }

    // 可用平台数
    private var platformCount = 0

    // 我的订单链接
    private var mMyOrderUrlV2: String? = null

    /**
     * Null until the first valid whiteboard array arrives; getUserInfo hands it to the cell.
     */
    private var mUserInfoResultModel: UserInfoResultModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 监听白板广播事件
        val subscription = whiteBoard?.getObservable(Key_My_Head)?.subscribe {
            // Payloads that are not arrays are ignored.
            if (it is Array<*>) {
                // Refreshed on every array event, even when the type check below rejects the
                // contents.
                platformCount = UserSessionManager.getAvailablePlatformKey()
                val userInfoData = it[0]
                val dynamicConfigData = it[1]
                if (userInfoData is UserInfoResultModel && dynamicConfigData is DynamicConfigModel) {

                    // 用户信息
                    mUserInfoResultModel = userInfoData
                    // 保存用户数据
                    userInfoData.item?.let {
                        UserSessionManager.saveAccountInfo(it)
                    }

                    // 动态配置信息
                    val dynamicConfig = dynamicConfigData.item
                    // A missing url_list gives null and a missing my_order_url_v2 gives "", so
                    // either case keeps the earlier mMyOrderUrlV2.
                    dynamicConfig?.url_list?.run {

                        this.my_order_url_v2 ?: ""
                    }?.let {
                        if (it.isNotEmpty())
                            mMyOrderUrlV2 = it
                    }

                    // Redraw so the cell re-reads getUserInfo and getAvailablePlatform.
                    hostCellManager?.notifyCellChanged()
                }
            }
        }
        // Kept in mSubscriptionList together with the agent's other subscriptions.
        subscription?.let { mSubscriptionList.add(it) }
    }

    override fun getUserInfo(): UserInfoResultModel? {
        return mUserInfoResultModel
    }

    /**
     * 我的订单
     */
    override fun onOrderItemClick(position: Int) {
        val myOrderUrl = mMyOrderUrlV2

        // Taps do nothing until some config has supplied an order URL.
        if (myOrderUrl.isNullOrEmpty())
            return

        // Positions 0 to 6 append their own index as the level, e.g. position 2 opens
        // "<url>&level=2"; any other position does nothing.
        when (position) {
            0 -> {
                startFragment("/dynamic/h5", UrlRouter.toBundle("${myOrderUrl}&level=0"))
            }
            1 -> {
                startFragment("/dynamic/h5", UrlRouter.toBundle("${myOrderUrl}&level=1"))
            }
            2 -> {
                startFragment("/dynamic/h5", UrlRouter.toBundle("${myOrderUrl}&level=2"))
            }
            3 -> {
                startFragment("/dynamic/h5", UrlRouter.toBundle("${myOrderUrl}&level=3"))
            }
            4 -> {
                startFragment("/dynamic/h5", UrlRouter.toBundle("${myOrderUrl}&level=4"))
            }
            5 -> {
                startFragment("/dynamic/h5", UrlRouter.toBundle("${myOrderUrl}&level=5"))
            }
            6 -> {
                startFragment("/dynamic/h5", UrlRouter.toBundle("${myOrderUrl}&level=6"))
            }
        }
    }

    override fun initCellInterface(): MyHeadCell {
        return MyHeadCell(context, this)
    }

    override fun getAvailablePlatform(): Int {
        return platformCount
    }

    override fun choosePlatform() {

        // Nothing happens when the session has no platform user.
        UserSessionManager.getPlatformUserInfo()?.let { user ->
            val phone = user.phone
            launch {

                val result = subscribeLoading {
                    AccountApi.coreFormLogin(phone)
                }

                // On success the phone is passed under "PhoneNum" to the verification-code page;
                // otherwise the result message is toasted.
                if (result.isSuccess) {
                    val bundle = Bundle()
                    bundle.putString("PhoneNum", phone)
                    startFragment("/login/verification_code", bundle)
                } else {
                    ToastUtil.instance.show(result.msg)
                }
            }
        }
    }
}
