/*
 * Drives the top section of the payment result page. It reads the payment outcome and order data
 * from the fragment arguments, builds the top adapter, and offers actions to pay again, view
 * orders or go home. Paying again goes through payByWeChat, which requests WeChat pay arguments
 * from the order or order-group API and hands them to WeChatPayManager, tagged with the host
 * fragment's hashCode. Both WeChat events are acted on only when their sourceCode matches that
 * tag. A pay result reopens the result page, and an authorization code leads through authWechat
 * back into payByWeChat.
 */
package com.pellalix.niplaceorder.payment_result.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.event.WeChatEvent
import app.event.router.UrlParamUtil
import app.common.util.subscribeEvent
import app.ext.backToHome
import app.ext.startFragment
import app.api.PayApi
import app.payresult.cell.PaymentResultTopAdapter
import app.pay.wechat.WeChatPayManager
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.pay.PaySelectedDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.DynamicConfigModel
import com.pellalix.viewmodel.business.model.PayOrderGroupResponse
import com.pellalix.viewmodel.business.model.PayOrderResponse
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
Describe:支付结果Agent
 */
class PRTopAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<PaymentResultTopAdapter>(fragment, bridge, pageContainer) {

    /**
     * Set in onCreate: true only when the PAY_STATUS argument is 0. A missing argument reads as -1
     * and gives false.
     */
    var isSuccess = false//是否付款成功状态
    var orderId = ""
    /**
     * A value of 1 makes payByWeChat use the single-order payOrder API; any other value uses
     * payOrderGroup. It is forwarded unchanged to the next result page after a failed payment.
     */
    var isFromMakeSureOrder = 0
    /**
     * Passed to the pay dialog through setMoney in payAgain.
     */
    var totalMonty = ""
    private var retryCount = 0
    private var MAX_RETRY_COUNT = 5//微信重试最大次数

    /**
     * 显示顶部UI
     */
    override fun initCellInterface(): PaymentResultTopAdapter =
        PaymentResultTopAdapter(context, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isSuccess = (fragment?.arguments?.getInt("PAY_STATUS", -1) ?: -1) == 0
        orderId = fragment.arguments?.getString("PAY_ORDER_ID") ?: ""
        isFromMakeSureOrder = fragment.arguments?.getInt("isFromMakeSure", 0) ?: 0
        totalMonty = fragment.arguments?.getString("PAY_MONEY_TOTAL") ?: ""
        hostFragment.subscribeEvent(
            "EVENT_WECHAT_PAY_FINISH", WeChatEvent::class.java
        ) {
            // Events raised for other pages carry a different sourceCode. This tag matches the one
            // passed to WeChatPayManager.pay in payByWeChat.
            if (it.sourceCode != hostFragment.hashCode().toString()) return@subscribeEvent
            launch {
                // Waits 100 ms before opening the new result page.
                delay(100)
                (fragment as CommonFragment).startFragment(
                    "/payment/result",
                    Bundle().apply {//订单状态码，0：成功
                        // A code that is not an integer counts as 0, which means success. For
                        // example, "-2" gives -2 and takes the failure branch below.
                        val payStatus = it.code.toIntOrNull() ?: 0
                        putInt(
                            "PAY_STATUS",
                            payStatus
                        )
                        // Only a failed result carries the order id and flow flag, so the new page
                        // can offer payAgain. A success page gets neither, so its orderId stays
                        // empty.
                        if (payStatus != 0) {
                            putString("PAY_ORDER_ID", orderId)
                            putInt("isFromMakeSure", isFromMakeSureOrder)
                        }
                    }, true
                )
            }
        }
        //授权成功回调
        hostFragment.subscribeEvent(
            "EVENT_WECHAT_AUTH_FINISH", WeChatEvent::class.java
        ) {
            if (it.sourceCode != hostFragment.hashCode().toString()) return@subscribeEvent
            if (it.code.isNotEmpty()) {
                // Resets the counter before starting authorization with the received code. Empty
                // codes are ignored.
                retryCount = 0
                authWechat(it.code)
            }
        }
    }

    //重新支付
    fun payAgain() {
        // With an empty orderId, no dialog is shown.
        if (orderId.isNotEmpty()) {
            PaySelectedDialog(context, object : PaySelectedDialog.PayOptionListener {
                override fun onPayConfirmed() {
                    payByWeChat()
                }

                override fun onCancel() {
                    launch {
                        UserCenterApi.getDynamicConfigApi().let {
                            // A missing result or URL yields an empty string, and then nothing is
                            // opened.
                            val webUrl = (it.result as DynamicConfigModel?)?.item?.url_list?.my_order_url_v2 ?: ""
                            if(webUrl.isNotEmpty()){
                                (hostFragment as CommonFragment).startFragment("/dynamic/h5",
                                UrlParamUtil.toBundle(webUrl + "&level=1"),
                                true)
                            }
                        }
                    }
                }
            }).apply { setMoney(totalMonty) }.show3()
        }
    }

    //查看订单
    fun jumpOrderList() {
        launch {
            UserCenterApi.getDynamicConfigApi().let {
                // On failure, the error is logged and the server message is shown instead of
                // navigating.
                if(it.isSuccess){
                    val webUrl = (it.result as DynamicConfigModel?)?.item?.url_list?.my_order_url_v2 ?: ""
                    if(webUrl.isNotEmpty()){
                        this@PRTopAgent.startFragment("/dynamic/h5",
                            UrlParamUtil.toBundle(webUrl + "&level=0"))
                    }
                } else {
                    LogUtil.logThrowable(it.error)
                    ToastUtil.showToast(it.msg)
                }
            }
        }
    }

    //返回首页
    fun jumpHome() {
        containerFragment?.backToHome()
    }

    //微信支付
    fun payByWeChat() {
        launch {
            // Both branches send this same pay type string to the API and to WeChatPayManager.
            val payType = "2"
            if (isFromMakeSureOrder == 1) {//确认订单的时候
                val payInfo = PayApi.payOrder(orderId, payType)
                if (payInfo.isSuccess) {
                    if (payInfo.result != null &&
                        !(payInfo.result!! as PayOrderResponse).payArgs.isNullOrEmpty()
                    ) {
                        WeChatPayManager.pay(
                            fragment.requireContext(),
                            payType,
                            (payInfo.result as PayOrderResponse?)?.payArgs ?: "",
                            hostFragment.hashCode().toString()
                        )
                    } else ToastUtil.showToast("生成订单失败")
                } else {
                    // Response code "999" shows an authorization-failure toast instead of the
                    // server message.
                    if (payInfo.code == "999") {
                        ToastUtil.showToast("授权失败")
                    } else {
                        LogUtil.logThrowable(payInfo.error)
                        ToastUtil.showToast(payInfo.msg)
                    }
                }
            } else {
                val payInfo = PayApi.payOrderGroup(orderId, payType)
                if (payInfo.isSuccess) {
                    // A successful response with a null result does nothing. A non-null result may
                    // still pass empty payArgs to the pay call.
                    if (payInfo.result != null) {
                        // Exceptions thrown while starting WeChat pay are caught and shown as a
                        // retry-later toast.
                        try {
                            WeChatPayManager.pay(
                                fragment.requireContext(),
                                payType,
                                (payInfo.result as PayOrderGroupResponse?)?.payArgs ?: "",
                                hostFragment.hashCode().toString()
                            )
                        } catch (e: Exception) {
                            ToastUtil.showToast("请稍候再试...")
                        }
                    }
                } else {
                    LogUtil.logThrowable(payInfo.error)
                    ToastUtil.showToast(payInfo.msg)
                }
            }
        }
    }

    //微信授权
    private fun authWechat(code: String) {
        launch {
            subscribeLoading {
                // Runs inside subscribeLoading. On success, payment is retried through
                // payByWeChat, which again tags the request with the host fragment's hashCode so
                // the result event reaches this agent.
                val authResultInfo = UserCenterApi.authorize(code)
                if (authResultInfo.isSuccess) {
                    ToastUtil.showToast("授权成功")
                    payByWeChat()
                } else {
                    ToastUtil.showToast("授权失败")
                }
            }
        }
    }
}
