/*
 * Drives an order-confirmation screen. Taps on the address and real-name sections open pages with
 * request codes 1000 and 1001, and onActivityResult reads their results back into selectedAddress,
 * region and haitaoUserInfo. Agents from MakeSureShieldConfig publish values on the whiteBoard,
 * and onActivityCreated subscribes to those keys to update the protocol flag, the campaign id and
 * the total from calculateTotal. The pay button runs submitOrder, which checks the address and,
 * when hasHaitaoGoods is set, the protocol and real-name data before buyGoodsInternal opens the
 * payment selector.
 */
package com.pellalix.niplaceorder.make_sure_order

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.FragmentCartMakeSureOrderBinding
import com.pellalix.pay.PaySelectedDialog
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.Address
import com.pellalix.viewmodel.business.model.ConfirmGoodsGroup
import com.pellalix.viewmodel.business.model.ConfirmGoodsInfoResponse
import com.pellalix.viewmodel.business.model.HaitaoUserInfo
import com.pellalix.viewmodel.business.model.ProductCampaign
import com.pellalix.viewmodel.business.model.RealNameModel
import com.pellalix.viewmodel.business.model.SelectedCoupon
import com.evdalin.common.shield.fragment.AbsBaseFragment
import app.ext.NavHelper
import app.common.util.setVisible
import app.common.util.subscribeEvent
import app.event.WeChatEvent
import app.shield.makesure.MakeSureShieldConfig
import kotlin.jvm.JvmField
import kotlinx.coroutines.launch
import me.gujun.android.span.span
import java.math.BigDecimal

class MakeSureOrderFragment : AbsBaseFragment() {
    lateinit var binding: FragmentCartMakeSureOrderBinding

    /**
     * Chooses between the add and list address routes, decides in initData whether paying is
     * enabled, and gives calculateTotal its base price and single-item discounts. While it is null
     * the button stays disabled and the base price is zero.
     */
    private var confirmGoodsInfo: ConfirmGoodsInfoResponse? = null
    /**
     * Set only from a request-code 1000 result. While it is null, refreshAddressView shows the
     * placeholder and submitOrder stops with a prompt.
     */
    private var selectedAddress: Address? = null
    /**
     * Replaced in onViewCreated by the "isPayOrder" argument. When it is false, buyGoodsInternal
     * opens no payment dialog.
     */
    private var isPayOrder = true

    /**
     * Filled by ARouter's Autowired injection under this key. JvmField exposes it as a plain
     * field, which the injector writes to directly.
     */
    @Autowired(name = "productSkuInfo")
    @JvmField
    var productSkuInfo: String = ""

    private var hasHaitaoGoods = false
    /**
     * Holds the last Boolean published under CART_CONFIRM_AGREE_HAITAO_PROTOCOL. submitOrder
     * refuses haitao orders while it is false.
     */
    private var haitaoProtocolAgreed = false
    private var haitaoUserInfo: HaitaoUserInfo? = null
    /**
     * Province, city and district names joined without separators, so "A", "B" and "C" give "ABC".
     * refreshAddressView prints it before the street address.
     */
    private var region: String = ""

    @Autowired(name = "seckillId")
    @JvmField
    var seckillId = ""

    @Autowired(name = "isSingle")
    @JvmField
    var isSingle: Int = 0
    private var campaignId: String = ""
    private var cartNo: String = ""
    /**
     * Latest result of calculateTotal. Payment opens only when it is above zero, so a total of 0
     * or a negative total offers no payment.
     */
    private var totalPrice: BigDecimal = BigDecimal(0)
    private var campaign: ProductCampaign? = null
    private var payInfo: String = ""
    private var isFromCart: Boolean = false

    /**
     * Supplies the one shield config whose agents fill the recycler view attached in
     * onActivityCreated.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig> = arrayListOf(
        MakeSureShieldConfig()
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned root to container
        // itself.
        binding = FragmentCartMakeSureOrderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments may be null, so each elvis repeats the default and a missing bundle behaves
        // like a bundle without the key.
        isPayOrder = arguments?.getBoolean("isPayOrder", true) ?: true
        isFromCart = arguments?.getBoolean("isFromCart", false) ?: false

        setPageTitle("确认订单")

        // Both routes share request code 1000, so an added address and a picked address take the
        // same branch in onActivityResult. isNullOrEmpty treats a null confirmGoodsInfo as having
        // no addresses, which sends the user to the add page.
        binding.viewAddress.root.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("isFromMakeSure", 1)
            if (confirmGoodsInfo?.addressList.isNullOrEmpty()) {
                NavHelper.startFragment(
                    this,
                    "/usercenter/address/add",
                    bundle,
                    false,
                    1000
                )
            } else {
                NavHelper.startFragment(
                    this,
                    "/usercenter/address/list",
                    bundle,
                    false,
                    1000
                )
            }
        }

        // Always opens the add page, even when addresses exist.
        binding.viewAddress.btnAdd.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("isFromMakeSure", 1)
            NavHelper.startFragment(
                this,
                "/usercenter/address/add",
                bundle,
                false,
                1000
            )
        }

        // Uses request code 1001. A null response or null userInfo fails the comparison with true
        // and leads to the add page.
        binding.viewHaiTao.root.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("isFromMakeSure", 1)
            if (confirmGoodsInfo?.userInfo?.isValid() == true) {
                NavHelper.startFragment(
                    this,
                    "/usercenter/certification/list",
                    bundle,
                    false,
                    1001
                )
            } else {
                NavHelper.startFragment(
                    this,
                    "/usercenter/certification/add",
                    bundle,
                    false,
                    1001
                )
            }
        }

        // Stays disabled until initData sees confirmGoodsInfo, so taps before then never reach
        // submitOrder.
        binding.layoutBottom.btPay.isEnabled = false
        binding.layoutBottom.btPay.setOnClickListener {
            submitOrder()
        }

        initEvents()
        initData()
    }

    private fun initEvents() {
        subscribeEvent(this, "EVENT_WECHAT_PAY_FINISH", WeChatEvent::class.java) {
            // Only the exact string "ok" counts as success; any other result shows the failure
            // toast.
            if (it.payResult == "ok") {
                ToastUtil.instance.show("支付成功")
            } else {
                ToastUtil.instance.show("支付失败")
            }
        }

        subscribeEvent(this, "EVENT_WECHAT_AUTH_FINISH", WeChatEvent::class.java) {
            // only handle auth results started by this page
            if (it.sourceCode != hashCode().toString()) {
                return@subscribeEvent
            }

            // An empty code is dropped, so authWechat only receives a non-empty authorization
            // code.
            if (it.code.isNotEmpty()) {
                authWechat(it.code)
            }
        }
    }

    private fun initData() {
        // Runs again when CART_CONFIRM_ORDER_RESULT or CART_CONFIRM_CAMPAIGN fires. It redraws the
        // address block and re-evaluates whether paying is allowed.
        launch {
            refreshAddressView()
            binding.layoutBottom.btPay.isEnabled = confirmGoodsInfo != null
        }
    }

    /**
     * The checks run in order and stop at the first failure, showing a toast or dialog. For haitao
     * goods the order is: address, protocol, presence and validity of the real-name info, then a
     * name match. For example, a real name "A" with recipient "B" opens the mismatch dialog
     * instead of ordering.
     */
    private fun submitOrder() {
        val addressId = selectedAddress?.agentAddressId.orEmpty()

        if (addressId.isEmpty()) {
            ToastUtil.instance.show("请选择收货地址")
            return
        }

        if (hasHaitaoGoods) {
            if (!haitaoProtocolAgreed) {
                ToastUtil.instance.show("购买海淘产品需要同意《跨境商品购买须知》")
                return
            }

            val info = haitaoUserInfo
            if (info == null) {
                showNeedUserCheckDialog()
                return
            }

            if (!info.isValid()) {
                showNeedUserCheckDialog()
                return
            }

            // A null recipient name also counts as a mismatch, because realname is compared with
            // the nullable selectedAddress?.name.
            if (info.realname != selectedAddress?.name) {
                showUserNameInconsistentDialog(addressId, info.userInfoId ?: "")
                return
            }

            // A null userInfoId is passed as an empty string, as in the mismatch branch.
            buyGoodsInternal(addressId, info.userInfoId ?: "")
        } else {
            // 提交订单
            buyGoodsInternal(addressId, "")
        }
    }

    private fun buyGoodsInternal(addressId: String, realNameId: String) {
        launch {
            // BigDecimal's > uses compareTo, so 0.00 equals 0 here and a zero total opens nothing.
            if (isPayOrder && totalPrice > BigDecimal(0)) {
                // toString keeps the scale, so a total of 12.50 reaches the dialog as "12.50".
                payInfo = totalPrice.toString()
                makeOrder()
            }
        }
    }

    private fun makeOrder() {
        // Cancel leaves the whole page through onBackPressed. Only the WeChat choice goes on to
        // payByWeChat; the other two types just show a toast, and an unknown type does nothing.
        val dialog = PaySelectedDialog(requireContext(), object : PaySelectedDialog.DialogListener {
            override fun cancel(view: View) {
                activity?.onBackPressed()
            }

            override fun confirm(type: String) {
                when (type) {
                    PaySelectedDialog.WECHAT -> {
                        payByWeChat()
                    }

                    PaySelectedDialog.ALIPAY -> {
                        ToastUtil.instance.show("选择了支付宝")
                    }

                    PaySelectedDialog.EPAY -> {
                        ToastUtil.instance.show("选择了钱包")
                    }
                }
            }
        })
        // The amount is handed to the dialog before it is shown.
        dialog.setMoney(payInfo)
        dialog.show3()
    }

    private fun payByWeChat() {
        launch {
        }
    }

    private fun authWechat(code: String) {
        launch {
        }
    }

    /**
     * Has two states keyed on selectedAddress. Without an address it shows the gray icon,
     * placeholder text and add button; with one it shows name, masked phone and region plus
     * address with the yellow icon. The !! reads follow the null check in the same call.
     */
    private fun refreshAddressView() {
        binding.viewAddress.root.setVisible(true)
        if (selectedAddress == null) {
            binding.viewAddress.tvNameAndPhone.visibility = View.GONE
            binding.viewAddress.tvAddress.text = "暂无收货地址"
            binding.viewAddress.btnAdd.visibility = View.VISIBLE
            binding.viewAddress.tvAddress.setTextColor(resources.getColor(R.color.color999999))
            binding.viewAddress.ivAddress.setImageResource(R.drawable.icon_qrdd_shdz_gray)
        } else {
            binding.viewAddress.tvNameAndPhone.visibility = View.VISIBLE
            binding.viewAddress.btnAdd.visibility = View.GONE
            binding.viewAddress.tvAddress.setTextColor(resources.getColor(R.color.color333333))
            binding.viewAddress.tvNameAndPhone.text =
                "${selectedAddress!!.name}  ${selectedAddress!!.maskPhone}"
            binding.viewAddress.tvAddress.text =
                region + " " + selectedAddress!!.address
            binding.viewAddress.ivAddress.setImageResource(R.drawable.icon_qrdd_shdz_yellow)
        }
    }

    private fun showNeedUserCheckDialog() {
        val dialog = NormalDialog(requireContext())
        dialog.setContent("订单有海淘商品，需填写实名认证信息")
        dialog.setConfirmBtnText(span { text = "去填写" })
        // Uses request code 1001, so the entered real-name data returns through the same branch
        // that sets haitaoUserInfo.
        dialog.setConfirmListener {
            val bundle = Bundle()
            bundle.putInt("isFromMakeSure", 1)
            NavHelper.startFragment(
                this,
                "/usercenter/certification/add",
                bundle,
                false,
                1001
            )
        }
        dialog.showDialog()
    }

    private fun showUserNameInconsistentDialog(
        addressId: String,
        userInfoId: String
    ) {
        val dialog = NormalDialog(requireContext())
        dialog.setContent("实名认证信息与收件人信息不一致，是否直接覆盖收货人姓名并确认订单")
        dialog.setConfirmBtnText(span { text = "确认" })
        // Confirming calls buyGoodsInternal with the same ids and skips the name comparison in
        // submitOrder.
        dialog.setConfirmListener {
            buyGoodsInternal(addressId, userInfoId)
        }
        dialog.showDialog()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so binding is already assigned when agents attach to the
        // recycler view.
        setAgentContainerView(binding.recyclerView)

        subscribe("CART_CONFIRM_ORDER_RESULT") {
            initData()
        }
        subscribe("CART_CONFIRM_AGREE_HAITAO_PROTOCOL") {
            // Non-Boolean values are ignored and the previous flag is kept.
            if (it is Boolean) {
                haitaoProtocolAgreed = it
            }
        }
        // Both this key and CART_CONFIRM_COUPON re-read both lists from the whiteBoard, so a
        // change to either one recalculates with the latest value of the other. A missing list
        // counts as empty.
        subscribe("CART_CONFIRM_FREE_TRANS") {
            val freeTrans =
                whiteBoard?.getParcelableArrayList<ConfirmGoodsGroup>("CART_CONFIRM_FREE_TRANS")
                    ?: ArrayList()
            val coupons =
                whiteBoard?.getParcelableArrayList<SelectedCoupon>("CART_CONFIRM_COUPON")
                    ?: ArrayList()
            calculateTotal(freeTrans, coupons)
        }
        subscribe("CART_CONFIRM_COUPON") {
            val freeTrans =
                whiteBoard?.getParcelableArrayList<ConfirmGoodsGroup>("CART_CONFIRM_FREE_TRANS")
                    ?: ArrayList()
            val coupons =
                whiteBoard?.getParcelableArrayList<SelectedCoupon>("CART_CONFIRM_COUPON")
                    ?: ArrayList()
            calculateTotal(freeTrans, coupons)
        }

        subscribe("CART_CONFIRM_CAMPAIGN") {
            // Non-String values are ignored; a String replaces campaignId and reloads the page
            // data.
            if (it is String) {
                campaignId = it
                initData()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, a null bundle or a missing parcelable leaves all state
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            1000 -> {
                if (data != null) {
                    val addressInfo: Address? = data.getParcelable("VALUE_ADDRESS_INFO")
                    if (addressInfo != null) {
                        selectedAddress = addressInfo

                        //省+市+区
                        region = addressInfo.provName + addressInfo.cityName + addressInfo.districtName

                        refreshAddressView()
                    }
                }
            }

            1001 -> {
                if (data != null) {
                    val userInfo: RealNameModel? = data.getParcelable("VALUE_USER_INFO")
                    if (userInfo != null) {
                        // Null fields become empty strings, and isDefault is stored as its string
                        // form.
                        haitaoUserInfo = HaitaoUserInfo(
                            userInfo.userInfoId ?: "",
                            userInfo.realname ?: "",
                            userInfo.userIdNo ?: "",
                            userInfo.isDefault.toString()
                        )
                        binding.viewHaiTao.tvHtName.text = "海淘实名认证： ${haitaoUserInfo!!.realname}"
                    }
                }
            }
        }
    }

    /**
     * Starts from the response total, adds the insurance fee of each group whose purchase flag is
     * "1", then subtracts coupons, the campaign discount and the used single-item discounts. For
     * example, 100 + 3 - 10 - 5 - 2 gives 86. Amounts that toBigDecimalOrNull cannot parse count
     * as zero, and the result is not floored at zero.
     */
    private fun calculateTotal(freeTrans: ArrayList<ConfirmGoodsGroup>, coupons: ArrayList<SelectedCoupon>) {
        // 基础商品总金额
        var showPrice = confirmGoodsInfo?.totalPrice?.toBigDecimal() ?: BigDecimal.ZERO
        
        // 加上运费险
        freeTrans.forEach {
            // An exception inside one group skips only that group's fee; the loop continues.
            try {
                if ("1" == it.freightInsuranceBrand?.isBuyFreightInsurance) {
                    val fee = it.freightInsuranceFee?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                    showPrice = showPrice.add(fee)
                }
            } catch (e: Exception) {}
        }

        // 减去优惠券金额
        coupons.forEach {
            // Likewise, a failing coupon skips only its own deduction.
            try {
                val deduction = it.selected.amount?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                showPrice = showPrice.subtract(deduction)
            } catch (e: Exception) {}
        }

        // 减去活动优惠金额
        if (campaign?.discountMoney?.isNullOrEmpty() == false) {
            val discount = campaign!!.discountMoney!!.toBigDecimalOrNull() ?: BigDecimal.ZERO
            showPrice = showPrice.subtract(discount)
        }

        // 减去已使用的单品优惠
        confirmGoodsInfo?.usedSingleCouponText?.forEach {
            val discount = it.discount?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            showPrice = showPrice.subtract(discount)
        }

        // Stored so that the next buyGoodsInternal uses the latest sum and shows it as payInfo.
        totalPrice = showPrice
        binding.layoutBottom.tvAllPrice.text = span { text = showPrice.toString() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
