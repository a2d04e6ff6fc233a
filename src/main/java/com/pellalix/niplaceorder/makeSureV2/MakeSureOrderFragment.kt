package com.pellalix.niplaceorder.makeSureV2

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.event.WeChatEvent
import app.common.base.router.startFragment
import app.common.base.util.isTrueString
import app.common.base.util.setVisible
import app.common.base.util.subscribeEvent
import app.shield.makesure.v2.MakeSureV2ShieldConfig
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.FragmentCartMakeSureOrderBinding
import com.pellalix.pay.PaySelectedDialog
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.Address
import com.pellalix.viewmodel.business.model.HaitaoUserInfo
import com.pellalix.viewmodel.business.model.RealNameModel
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.evdalin.common.shield.fragment.AbsBaseFragment
import java.math.BigDecimal
import kotlinx.coroutines.launch
import me.gujun.android.span.span

@Route(path = "/order/confirm", name = "确认订单")
class MakeSureOrderFragment : AbsBaseFragment() {

    lateinit var binding: FragmentCartMakeSureOrderBinding

    var isHaitao = false

    var agreedHaitaoProtocol = false

    //是否从购物车进来
    private var isFromCart = false

    private var isPayOrder = true

    @JvmField
    @Autowired(name = "productSkuInfo")
    var productSkuInfo: String = ""

    private val viewModel by lazy {
        ViewModelProvider(this).get(MakeSureOrderViewModel::class.java)
    }

    var addressId = ""

    var totalPrice = BigDecimal(0)

    var payMethod: String = ""

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(MakeSureV2ShieldConfig())
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // binding is assigned in onCreateView, which runs before onActivityCreated.
        setAgentContainerView(binding.agentContainer)
        // Only Boolean payloads change the agreement flag. Other payloads are ignored.
        subscribe("CART_CONFIRM_AGREE_HAITAO_PROTOCOL") {
            if (it is Boolean) {
                agreedHaitaoProtocol = it
            }
        }
        subscribe("CART_CONFIRM_FREE_TRANS") {
            updateTotal()
        }

        //优惠券
        subscribe("CART_CONFIRM_COUPON") {
            initData()
        }

        //活动
        subscribe("CART_CONFIRM_CAMPAIGN") {
            // Only String payloads trigger a reload for campaign changes.
            if (it is String) {
                initData()
            }
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCartMakeSureOrderBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // A failed load sets pendingLoad, and the load is retried each time the page becomes
        // visible until it succeeds.
        if (pendingLoad) {
            refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to a pay order that is not from the cart, an empty seckillId
        // and isSingle 0.
        isPayOrder = arguments?.getBoolean("isPayOrder", true) ?: true
        isFromCart = arguments?.getBoolean("isFromCart", false) ?: false
        seckillId = arguments?.getString("seckillId") ?: ""
        isSingle = arguments?.getInt("isSingle") ?: 0
        viewModel.buyerId = seckillId
        viewModel.scene = isSingle
        setPageTitle("确认订单")
        binding.viewAddress.apply {
            root.setOnClickListener {
                //选择收货地址
                val tempModel = Bundle()
                tempModel?.putInt("isFromMakeSure", 1)
                // With no saved addresses the user goes straight to the add page. Otherwise the
                // list page opens.
                if (viewModel.confirmInfo?.addressList.isNullOrEmpty()) {
                    this@MakeSureOrderFragment.startFragment(
                        "/usercenter/address/add",
                        tempModel,
                        requestCode = 1000
                    )
                } else {
                    this@MakeSureOrderFragment.startFragment(
                        "/usercenter/address/list",
                        tempModel,
                        requestCode = 1000
                    )
                }
            }
            btnAdd.setOnClickListener {
                //添加收获地址
                val tempModel = Bundle()
                tempModel?.putInt("isFromMakeSure", 1)
                this@MakeSureOrderFragment.startFragment(
                    "/usercenter/address/add",
                    tempModel,
                    requestCode = 1000
                )
            }
        }
        binding.viewHaiTao.apply {
            root.setOnClickListener {
                //实名认证
                val tempModel = Bundle()
                tempModel?.putInt("isFromMakeSure", 1)
                // Without a valid real-name record the add page opens. Otherwise the list page
                // opens.
                if (viewModel.confirmInfo?.userInfo == null || !viewModel.confirmInfo?.userInfo!!.isValid()) {
                    this@MakeSureOrderFragment.startFragment(
                        "/usercenter/certification/add",
                        tempModel,
                        requestCode = 1001
                    )
                } else {
                    this@MakeSureOrderFragment.startFragment(
                        "/usercenter/certification/list",
                        tempModel,
                        requestCode = 1001
                    )
                }
            }
        }
        // Pay stays disabled until updateUI confirms that delivery is supported.
        binding.layoutBottom.btPay.isEnabled = false
        binding.layoutBottom.btPay.setOnClickListener {
            submitOrder()
        }
        // sourceId must be set before initData, because the first load is started right after it.
        viewModel.sourceId = productSkuInfo
        initEvent()
        initData()
    }

    private fun submitOrder() {
        val addId = viewModel.address?.agentAddressId ?: ""
        var userInfoId = ""
        if (addId.isEmpty()) {
            ToastUtil.instance.show("请选择收货地址")
            return
        }
        // Cross-border checks run in order: protocol agreement, then a valid real-name record,
        // then the real name matching the recipient. The first failure stops the submit.
        if (isHaitao) {
            if (!agreedHaitaoProtocol) {
                ToastUtil.instance.show("购买海淘产品需要同意《跨境商品购买须知》")
                return
            }
            if (viewModel.userInfo == null) {
                showNeedUserCheckDialog()
                return
            }
            if (viewModel.userInfo?.isValid() != true) {
                showNeedUserCheckDialog()
                return
            }
            // A name mismatch does not block the order. The dialog lets the user place it anyway
            // with the same address and real-name ids.
            if (viewModel.userInfo?.realname != viewModel.address?.name) {
                showUserNameInconsistentDialog(addId, viewModel.userInfo?.userInfoId ?: "")
                return
            }
            userInfoId = viewModel.userInfo?.userInfoId ?: ""
        }
        buyGoodsInternal(addId, userInfoId)
    }

    private fun initData() {
        launch {
            // pendingLoad is cleared, and the UI rebuilt, only after a successful load. A failure
            // leaves the current views as they are.
            if (viewModel.loadConfirmInfo()) {
                pendingLoad = false
                updateUI()
            } else {
                pendingLoad = true
            }
        }
    }

    private fun makeOrder() {
        val dialog = PaySelectedDialog(requireContext()) {
            payByWeChat()
        }
        dialog.setMoney(payMethod)
        dialog.showDialog()
    }


    fun payByWeChat() {
        launch {
            viewModel.payByWeChat(addressId, totalPrice)
        }
    }

    private fun initEvent() {
        subscribeEvent("EVENT_WECHAT_PAY_FINISH", WeChatEvent::class.java) {
            // A non-numeric code makes toIntOrNull return null, which falls through to the generic
            // failure message.
            val msg = when (it.code.toIntOrNull()) {
                BaseResp.ErrCode.ERR_OK -> {
                    // On success the page is popped before the toast is shown, so the order cannot
                    // be paid twice from this screen.
                    pop()
                    "支付成功"
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> "用户取消"
                BaseResp.ErrCode.ERR_AUTH_DENIED -> "失败：认证失败"
                else -> "失败：其他错误"
            }
            ToastUtil.instance.show(msg)
        }
        subscribeEvent("EVENT_WECHAT_AUTH_FINISH", WeChatEvent::class.java) {
            // Auth results are broadcast to every listener, so only events tagged with this
            // fragment instance's hashCode are handled; results meant for other screens are
            // dropped.
            if (it.sourceCode != this@MakeSureOrderFragment.hashCode().toString()) return@subscribeEvent
            if (it.code.isNotEmpty()) {
                authWechat(it.code)
            }
        }
    }

    private fun authWechat(code: String) {
        launch {
            ToastUtil.instance.show(
                viewModel.authWechat(code)
            )
            // Data is reloaded after WeChat auth, whatever the auth message says.
            initData()
        }
    }

    private fun showNeedUserCheckDialog() {
        val dialog = NormalDialog(requireContext()).apply {
            setContent("订单有海淘商品，需填写实名认证信息")
            setConfirmBtnText(
                span {
                    span("立即前往提交") {}
                    span("实名认证资料") {
                        textColor = ContextCompat.getColor(requireContext(), R.color.colorWarn)
                    }
                    span("后，才可以下单成功哦~") {}
                }
            )
            setConfirmListener {
                val tempModel = Bundle()
                tempModel?.putInt("isFromMakeSure", 1)
                this@MakeSureOrderFragment.startFragment(
                    "/usercenter/certification/add",
                    tempModel,
                    requestCode = 1001
                )
            }
        }
        dialog.showDialog()
    }

    private fun showUserNameInconsistentDialog(
        addId: String,
        userInfoId: String
    ) {
        val dialog = NormalDialog(requireContext()).apply {
            setContent("实名认证信息与收件人信息不一致，是否直接覆盖收货人姓名并确认订单")
            setConfirmBtnText(
                span {
                    span("建议去") {}
                    span("完善实名认证信息") {
                        textColor = ContextCompat.getColor(requireContext(), R.color.colorWarn)
                    }
                    span("，本次确认订单将命名为实名认证人\"张三\".") {}
                }
            )
            setConfirmListener {
                buyGoodsInternal(addId, userInfoId)
            }
        }
        dialog.showDialog()
    }

    private fun updateAddressView() {
        binding.viewAddress.apply {
            root.setVisible(true)
            if (viewModel.address == null) {
                //无地址
                tvNameAndPhone.visibility = View.GONE
                tvAddress.text = "暂无收货地址"
                btnAdd.visibility = View.VISIBLE
                tvAddress.setTextColor(requireContext().resources.getColor(R.color.color999999))
                ivAddressIcon.setImageResource(R.drawable.icon_qrdd_shdz_gray)
            } else {
                //地址
                tvNameAndPhone.visibility = View.VISIBLE
                btnAdd.visibility = View.GONE
                tvAddress.setTextColor(requireContext().resources.getColor(R.color.color333333))
                // address is non-null in this branch because of the check above.
                tvNameAndPhone.text = "${viewModel.address!!.name}  ${viewModel.address!!.maskPhone}"
                tvAddress.text = "${viewModel.fullAddress} ${viewModel.address!!.address}"
                ivAddressIcon.setImageResource(R.drawable.icon_qrdd_shdz_yellow)
            }
        }

    }

    //总价格高亮
    fun updateTotal() {
        // BigDecimal(String) throws if the server total is not numeric. A missing total counts as
        // 0.
        var total = viewModel.confirmInfo?.totalPrice?.let { BigDecimal(it) } ?: BigDecimal(0)
        // Freight insurance is added only when it is positive, so zero or negative values leave
        // the server total unchanged.
        if (viewModel.freightInsuranceTotal.toFloat() > 0) {
            total = total.add(viewModel.freightInsuranceTotal)
        }
        totalPrice = total
        binding.layoutBottom.tvAllPrice.text = span {
            span("￥") {}
            span(total.toString()) {}
        }
    }

    fun updateUI() {
        viewModel.confirmInfo?.let { info ->
            isHaitao = info.isHaitao.isTrueString()
            if (info.isSupportDelivery?.status.isTrueString()) {
                binding.layoutBottom.btPay.isEnabled = true
                binding.tvNoSupportDeliver.visibility = View.GONE
            } else {
                // When delivery is not supported, pay is disabled and the server's reason is
                // shown. A missing reason shows an empty string.
                binding.layoutBottom.btPay.isEnabled = false
                binding.tvNoSupportDeliver.visibility = View.VISIBLE
                binding.tvNoSupportDeliver.text = info.isSupportDelivery?.desc ?: ""
            }
            updateAddressView()
            // The cross-border row and divider are shown only for cross-border orders. Otherwise
            // both are hidden.
            if (isHaitao) {
                binding.dividerHaiTao.setVisible(true)
                binding.viewHaiTao.apply {
                    root.setVisible(true)
                    if (info.userInfo?.isValid() == true) {
                        tvHtName.text = "海淘实名认证： ${info.userInfo?.realname}"
                    } else {
                        tvHtName.text = span {
                            span("海淘实名认证：") {}
                            span("请填写实名认证信息") {
                                textColor = ContextCompat.getColor(requireContext(), R.color.colorWarn)
                            }
                        }.apply { build() }

                    }

                }
            } else {
                binding.dividerHaiTao.visibility = View.GONE
                binding.viewHaiTao.root.visibility = View.GONE
            }
            updateTotal()
        }
    }

    override fun onPageResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onPageResult(requestCode, resultCode, data)
        // Cancelled or failed child pages leave the current selection unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // 1001 matches the real-name pages opened above. Only the label is refreshed here, not
            // the whole UI.
            1001 -> {
                data?.getParcelable<RealNameModel>("VALUE_USER_INFO")?.let { userInfo ->
                    viewModel.userInfo = HaitaoUserInfo(
                        userInfoId = userInfo.userInfoId ?: "",
                        realname = userInfo.realname ?: "",
                        userCardId = userInfo.userIdNo ?: "",
                        isDefault = userInfo.isDefault.toString()
                    )
                    binding.viewHaiTao.tvHtName.text = "海淘实名认证： ${userInfo.realname}"
                }

            }

            // 1000 matches the address pages. fullAddress is rebuilt as province, city and
            // district joined without separators.
            1000 -> {
                data?.getParcelable<Address>("VALUE_ADDRESS_INFO")?.let { address ->
                    viewModel.address = address
                    viewModel.fullAddress = "${address.provName}${address.cityName}${address.districtName}"
                    updateAddressView()
                }
            }
        }
    }

    private fun buyGoodsInternal(addId: String, userInfoId: String) {
        launch {
            // addressId and payMethod are stored only after the order is placed, because
            // payByWeChat reads them later.
            if (viewModel.placeOrder(addId, userInfoId, isPayOrder, isFromCart)) {
                addressId = addId
                // The dialog amount is the total computed by updateTotal, not re-read from the
                // server. For example, 99.50 plus 2.00 freight insurance gives "101.50".
                payMethod = totalPrice.toPlainString()
                makeOrder()
            }
        }
    }

    /**
     * Set when a load fails, and read in onSupportVisible to retry.
     */
    private var pendingLoad: Boolean = false

    @JvmField
    @Autowired(name = "seckillId")
    var seckillId: String = ""

    @JvmField
    @Autowired(name = "isSingle")
    var isSingle = 0
}
