/*
 * Runs an order-confirmation screen. It puts the launch arguments into the view model, loads
 * confirmation data through a coroutine helper, and fills the address, cross-border real-name and
 * total-price sections from the view model's confirm info. Shield agent events and results
 * returned by the address and certification pages update the view model, then either reload the
 * page or only reprice it. Submitting runs a chain of checks before the order is placed. A
 * pendingLoad flag retries a failed load the next time the page becomes visible.
 */
package com.pellalix.niplaceorder.makeSureV2

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.event.WeChatEvent
import app.ext.startFragment
import app.common.util.isTrueString
import app.common.util.setVisible
import app.common.util.subscribeEvent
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
import com.evdalin.common.shield.fragment.AbsBaseFragment
import java.math.BigDecimal
import kotlinx.coroutines.launch
import me.gujun.android.span.span

@Route(path = "/order/confirm", name = "确认订单")
class MakeSureOrderFragment : AbsBaseFragment() {

    /**
     * Assigned in onCreateView, so any code that reads it, onActivityCreated included, must run
     * after the view is inflated.
     */
    lateinit var binding: FragmentCartMakeSureOrderBinding

    /**
     * Recomputed from the confirm info on every updateUI. When true, submitOrder requires protocol
     * agreement and a valid real-name record before placing the order.
     */
    var isHaitao = false

    /**
     * Starts false, so cross-border orders are blocked until the agreement event sends a Boolean
     * true.
     */
    var agreedHaitaoProtocol = false

    //是否从购物车进来
    private var isFromCart = false

    /**
     * Defaults to true when the argument is absent; other classes read it only through
     * isPayOrderOf.
     */
    private var isPayOrder = true

    @JvmField
    @Autowired(name = "productSkuInfo")
    var productSkuInfo: String = ""

    private val viewModel by lazy {
        ViewModelProvider(this).get(MakeSureOrderViewModel::class.java)
    }

    var addressId = ""

    /**
     * Set only by updateTotal (confirm total plus freight insurance); read through getTotalPrice.
     */
    var totalPrice = BigDecimal(0)

    /**
     * Passed to the pay selector's setMoney; it stays empty until something assigns it.
     */
    var payMethod: String = ""

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(MakeSureV2ShieldConfig())
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This call uses the binding, so it depends on onCreateView having already inflated the
        // layout.
        setAgentContainerView(binding.agentContainer)
        // Payloads that are not Boolean are ignored, so the stored agreement keeps its last value.
        subscribe("CART_CONFIRM_AGREE_HAITAO_PROTOCOL") {
            if (it is Boolean) {
                agreedHaitaoProtocol = it
            }
        }
        // A free-shipping change only reprices the page locally, without reloading the confirm
        // data.
        subscribe("CART_CONFIRM_FREE_TRANS") {
            updateTotal()
        }

        //优惠券
        subscribe("CART_CONFIRM_COUPON") {
            // Any coupon event reloads the whole page, whatever its payload.
            initData()
        }

        //活动
        subscribe("CART_CONFIRM_CAMPAIGN") {
            // Campaign events reload the page only when their payload is a String.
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

    /**
     * When the last load failed, it is retried on return to the page. After a successful load the
     * flag is false, so returning to the page does not fetch again.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (pendingLoad) {
            initData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With null arguments, each value falls back to its default. isSingle comes out as 0
        // whether the arguments are missing or only the key is missing.
        isPayOrder = arguments?.getBoolean("isPayOrder", true) ?: true
        isFromCart = arguments?.getBoolean("isFromCart", false) ?: false
        seckillId = arguments?.getString("seckillId") ?: ""
        isSingle = arguments?.getInt("isSingle") ?: 0
        // The buyer id and scene are set before the first initData, so the first request already
        // carries them.
        viewModel.setBuyerId(seckillId)
        viewModel.setScene(isSingle)
        setPageTitle("确认订单")
        binding.viewAddress.apply {
            root.setOnClickListener {
                //选择收货地址
                val tempModel = Bundle()
                tempModel?.putInt("isFromMakeSure", 1)
                // When the confirm info is null or has no saved addresses, the add page opens;
                // otherwise the list opens. Both use request code 1000, which onFragmentResult
                // handles.
                if (viewModel.getConfirmInfo()?.addressList.isNullOrEmpty()) {
                    this@MakeSureOrderFragment.startFragment(
                        "/usercenter/address/add",
                        tempModel,
                        reqCode = 1000
                    )
                } else {
                    this@MakeSureOrderFragment.startFragment(
                        "/usercenter/address/list",
                        tempModel,
                        reqCode = 1000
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
                    reqCode = 1000
                )
            }
        }
        binding.viewHaiTao.apply {
            root.setOnClickListener {
                //实名认证
                val tempModel = Bundle()
                tempModel?.putInt("isFromMakeSure", 1)
                // A missing or invalid real-name record opens the add page; otherwise the list
                // opens. Both reply with code 1001.
                if (viewModel.getConfirmInfo()?.userInfo == null || !viewModel.getConfirmInfo()?.userInfo!!.isValid()) {
                    this@MakeSureOrderFragment.startFragment(
                        "/usercenter/certification/add",
                        tempModel,
                        reqCode = 1001
                    )
                } else {
                    this@MakeSureOrderFragment.startFragment(
                        "/usercenter/certification/list",
                        tempModel,
                        reqCode = 1001
                    )
                }
            }
        }
        // The pay button stays disabled until updateUI finds that delivery is supported.
        binding.layoutBottom.btPay.isEnabled = false
        binding.layoutBottom.btPay.setOnClickListener {
            submitOrder()
        }
        // The source id is set before initData, so the first load is priced for these SKUs.
        viewModel.setSourceId(productSkuInfo)
        initEvent()
        initData()
    }

    /**
     * The checks run in a fixed order: address first, then for cross-border orders the protocol,
     * then a present and valid real-name record, then a name matching the recipient. The first
     * failure shows a toast or dialog and stops. Non-cross-border orders go ahead with an empty
     * userInfoId.
     */
    private fun submitOrder() {
        val addId = viewModel.getAddress()?.agentAddressId ?: ""
        var userInfoId = ""
        if (addId.isEmpty()) {
            ToastUtil.instance.show("请选择收货地址")
            return
        }
        if (isHaitao) {
            if (!agreedHaitaoProtocol) {
                ToastUtil.instance.show("购买海淘产品需要同意《跨境商品购买须知》")
                return
            }
            if (viewModel.getUserInfo2() == null) {
                showNeedUserCheckDialog()
                return
            }
            if (viewModel.getUserInfo2()?.isValid() != true) {
                showNeedUserCheckDialog()
                return
            }
            // The comparison is exact string equality, so "A" against "A " counts as a mismatch.
            // The dialog that opens still lets the user place the order.
            if (viewModel.getUserInfo2()?.realname != viewModel.getAddress()?.name) {
                showUserNameInconsistentDialog(addId, viewModel.getUserInfo2()?.userInfoId ?: "")
                return
            }
            userInfoId = viewModel.getUserInfo2()?.userInfoId ?: ""
        }
        buyGoodsInternal(addId, userInfoId)
    }

    /**
     * Each call launches a separate coroutine. On failure nothing is redrawn, and pendingLoad
     * makes onSupportVisible try again.
     */
    private fun initData() {
        launch {
            if (InitDataCoroutine(this@MakeSureOrderFragment).run()) {
                pendingLoad = false
                updateUI()
            } else {
                pendingLoad = true
            }
        }
    }

    private fun makeOrder() {
        // The listener keeps a reference to this fragment so the option chosen in the dialog can
        // act on the page. payMethod is shown as the amount.
        val dialog = PaySelectedDialog(requireContext(), MakeOrderPayOptionListener(this))
        dialog.setMoney(payMethod)
        dialog.show()
    }


    fun payByWeChat() {
        launch {
            PayByWeChatBlock(this@MakeSureOrderFragment).run()
        }
    }

    private fun initEvent() {
        // The payments this page starts end on the payment-result page.
        subscribeEvent("EVENT_WECHAT_PAY_FINISH", WeChatEvent::class.java, cb = InitEventListener(this))
        subscribeEvent("EVENT_WECHAT_AUTH_FINISH", WeChatEvent::class.java) {
            // Auth results are accepted only when sourceCode equals this fragment's hashCode, so
            // results for other pages or instances are dropped. An empty code is also ignored.
            if (it.sourceCode != this@MakeSureOrderFragment.hashCode().toString()) return@subscribeEvent
            if (it.code.isNotEmpty()) {
                authWechat(it.code)
            }
        }
    }

    private fun authWechat(code: String) {
        launch {
            // Both steps run in one coroutine, so the reload starts only after authWechatBody
            // returns.
            authWechatBody(code)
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
            // Confirming opens the certification add page with code 1001, so the new record comes
            // back through onFragmentResult.
            setConfirmListener {
                val tempModel = Bundle()
                tempModel?.putInt("isFromMakeSure", 1)
                this@MakeSureOrderFragment.startFragment(
                    "/usercenter/certification/add",
                    tempModel,
                    reqCode = 1001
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
                    span("，本次确认订单将命名为实名认证人\"${viewModel.getUserInfo2()?.realname ?: ""}\".") {}
                }
            )
            // Confirming places the order with the ids passed in, as submitOrder would after its
            // checks, but the recipient name is not changed.
            setConfirmListener {
                buyGoodsInternal(addId, userInfoId)
            }
        }
        dialog.showDialog()
    }

    private fun updateAddressView() {
        binding.viewAddress.apply {
            root.setVisible(true)
            // With no address, a grey placeholder and the add button are shown. Otherwise the
            // name, masked phone, region and street are shown in dark text.
            if (viewModel.getAddress() == null) {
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
                // Each !! here assumes getAddress() still returns non-null after the check above.
                tvNameAndPhone.text = "${viewModel.getAddress()!!.name}  ${viewModel.getAddress()!!.maskPhone}"
                tvAddress.text = "${viewModel.getFullAddress()} ${viewModel.getAddress()!!.address}"
                ivAddressIcon.setImageResource(R.drawable.icon_qrdd_shdz_yellow)
            }
        }

    }

    //总价格高亮
    fun updateTotal() {
        // A null total counts as 0, and freight insurance is added only when it is positive.
        // Example: total "99.50" and insurance 2 give 101.50, shown as "￥101.50".
        var total = viewModel.getConfirmInfo()?.totalPrice?.let { BigDecimal(it) } ?: BigDecimal(0)
        if (viewModel.getFreightInsuranceTotal().toFloat() > 0) {
            total = total.add(viewModel.getFreightInsuranceTotal())
        }
        totalPrice = total
        binding.layoutBottom.tvAllPrice.text = span {
            span("￥") {}
            span(total.toString()) {}
        }
    }

    fun updateUI() {
        // If no confirm info is loaded, nothing is changed, including the pay button and the
        // total.
        viewModel.getConfirmInfo()?.let { info ->
            isHaitao = info.isHaitao.isTrueString()
            // The pay button is enabled only when delivery is supported. Otherwise the server's
            // description is shown, or blank when it is null.
            if (info.isSupportDelivery?.status.isTrueString()) {
                binding.layoutBottom.btPay.isEnabled = true
                binding.tvNoSupportDeliver.visibility = View.GONE
            } else {
                binding.layoutBottom.btPay.isEnabled = false
                binding.tvNoSupportDeliver.visibility = View.VISIBLE
                binding.tvNoSupportDeliver.text = info.isSupportDelivery?.desc ?: ""
            }
            updateAddressView()
            if (isHaitao) {
                binding.dividerHaiTao.setVisible(true)
                binding.viewHaiTao.apply {
                    root.setVisible(true)
                    // A valid record shows the real name. Otherwise a highlighted prompt asks the
                    // user to fill it in.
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

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Cancelled or failed results change nothing on the page.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            1001 -> {
                // Null fields in the returned record become empty strings. Only the label is
                // updated here; there is no reload, unlike the address result.
                data?.getParcelable<RealNameModel>("VALUE_USER_INFO")?.let { userInfo ->
                    viewModel.setUserInfo(HaitaoUserInfo(
                        userInfoId = userInfo.userInfoId ?: "",
                        realname = userInfo.realname ?: "",
                        userIdNo = userInfo.userIdNo ?: "",
                        isDefault = userInfo.isDefault.toString()
                    ))
                    // This sets the label directly instead of going through updateUI, so it also
                    // covers the case where info.userInfo has not been refreshed yet.
                    binding.viewHaiTao.tvHtName.text = "海淘实名认证： ${userInfo.realname}"
                }

            }

            // 1000 matches the address pages. fullAddress is rebuilt as province, city and
            // district joined without separators; the page is then priced again for that address.
            1000 -> {
                data?.getParcelable<Address>("VALUE_ADDRESS_INFO")?.let { address ->
                    viewModel.setAddress(address)
                    viewModel.setFullAddress("${address.provName}${address.cityName}${address.districtName}")
                    updateAddressView()
                    initData()
                }
            }
        }
    }

    private fun buyGoodsInternal(addId: String, userInfoId: String) {
        launch {
            // buyGoodsBody keeps the order id and the amount to pay, which payByWeChat reads
            // later, and opens the pay selector.
            buyGoodsBody(addId, userInfoId)
        }
    }

    /**
     * True after a failed load, false after a successful one. Set by initData and also through the
     * companion setter.
     */
    private var pendingLoad: Boolean = false

    /**
     * Injected by the router and then overwritten in onViewCreated from the arguments, or "" when
     * absent.
     */
    @JvmField
    @Autowired(name = "seckillId")
    var seckillId: String = ""

    /**
     * Also overwritten in onViewCreated. Absent arguments give 0.
     */
    @JvmField
    @Autowired(name = "isSingle")
    var isSingle = 0

    /**
     * These accessors give code outside the class read access to private state and private
     * actions.
     */
    val isPayOrderOf get() = isPayOrder

    val isFromCartOf get() = isFromCart

    fun viewModelOf() = viewModel

    fun triggerPaySelector() = makeOrder()

    fun triggerPayByWeChat() = payByWeChat()

    /**
     * Static-style entry points that take the fragment, so helper classes can reach its private
     * view model, flags and actions.
     */
    companion object {
        fun viewModelOf(fragment: MakeSureOrderFragment) = fragment.viewModel

        fun triggerUpdateUI(fragment: MakeSureOrderFragment) = fragment.updateUI()

        /** The id of the order placed here (empty before): the pay calls take it. */
        fun getAddressId(fragment: MakeSureOrderFragment) = fragment.addressId

        fun getTotalPrice(fragment: MakeSureOrderFragment) = fragment.totalPrice

        // Lets outside code mark the page for a reload on its next onSupportVisible, or clear that
        // mark.
        fun setPendingLoad(fragment: MakeSureOrderFragment, pending: Boolean) {
            fragment.pendingLoad = pending
        }

        fun triggerPayByWeChat(fragment: MakeSureOrderFragment) = fragment.payByWeChat()
    }
}
