/*
 * Holds the state of an order-confirmation screen and loads its data through
 * ConfirmOrderRepository. Setters record the source, buyer, scene, address and campaign rule
 * before loadData runs, and loadData sends them with the currently selected coupons. A successful
 * response then replaces the address, coupon selections, campaign, user info and price list.
 * Freight-insurance choices live in insuranceGroupMap, keyed by activity id, with a running
 * BigDecimal total kept beside it. Only the first successful load resets and preselects insurance,
 * so later reloads keep the user's toggles.
 */
package com.pellalix.niplaceorder.makeSureV2

import androidx.lifecycle.ViewModel
import app.api.ConfirmOrderRepository
import app.session.UserSessionManager
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.Address
import com.pellalix.viewmodel.business.model.ConfirmGoodPrice
import com.pellalix.viewmodel.business.model.ConfirmGoodsGroup
import com.pellalix.viewmodel.business.model.ConfirmGoodsInfoV2Response
import com.pellalix.viewmodel.business.model.HaitaoUserInfo
import com.pellalix.viewmodel.business.model.ProductCampaign
import com.pellalix.viewmodel.business.model.SelectedCoupon
import java.math.BigDecimal

class MakeSureOrderViewModel: ViewModel() {
    private var sourceId = ""

    private var buyerId = ""

    // 通过userinfo_id resetUserInfo
    private var userInfo: HaitaoUserInfo? = null

    // activity_id -- 是否选择保障服务
    private val insuranceGroupMap = HashMap<String, ConfirmGoodsGroup>()
    /**
     * Running sum of the fees of the groups in insuranceGroupMap, kept in step by
     * toggleFreightInsurance and the first load rather than recomputed.
     */
    private var freightInsuranceTotal = BigDecimal(0)


    private var fullAddress = ""

    private var address: Address? = null

    private var scene = 0

    private var campaign: ProductCampaign? = null

    // coupon group id to selected coupon
    private val groupSelectInstanceIdMap = HashMap<String, SelectedCoupon>()

    /**
     * Last successful response; stays null until loadData succeeds and is kept unchanged when a
     * load fails.
     */
    private var confirmInfo: ConfirmGoodsInfoV2Response? = null

    private var campaignRuleId = ""

    private var errorMsg = ""

    private val priceList: MutableList<ConfirmGoodPrice> = ArrayList()

    /**
     * Cleared by the first successful loadData, so the insurance reset and preselection run only
     * once.
     */
    private var firstLoad = true

    fun getUserInfo2(): HaitaoUserInfo? {
        return userInfo
    }

    fun setUserInfo(info: HaitaoUserInfo?) {
        userInfo = info
    }

    fun setScene(cScene: Int) {
        scene = cScene
    }

    fun getAddress(): Address? {
        return address
    }

    fun setAddress(mAddress: Address?) {
        address = mAddress
    }

    fun setFullAddress(mAddress: String) {
        fullAddress = mAddress
    }

    fun getFullAddress(): String {
        return fullAddress
    }

    fun setSourceId(mSource: String) {
        sourceId = mSource
    }

    fun setBuyerId(mBuyerId: String) {
        buyerId = mBuyerId
    }

    fun setCampaignRuleId(crid: String){
        campaignRuleId = crid
    }

    fun getErrorMsg(): String {
        return errorMsg
    }

    /**
     * Flips a group in or out of the map by activity id and adjusts the total by its fee. A group
     * with a null id uses the key "", so all such groups share one slot. For example, selecting a
     * group with fee "5.00" takes the total from 0 to 5.00, and toggling it again brings it back
     * to 0. A fee that does not parse as a number changes membership but leaves the total alone.
     */
    fun toggleFreightInsurance(group: ConfirmGoodsGroup) {
        val activityId = group.activityId ?: ""
        if (insuranceGroupMap.containsKey(activityId)) {
            insuranceGroupMap.remove(group.activityId ?: "")
            if (group.freightInsuranceFee != null) {
                group.freightInsuranceFee?.toBigDecimalOrNull()?.also {
                    freightInsuranceTotal = freightInsuranceTotal.subtract(it)
                }
            }
        } else {
            insuranceGroupMap[group.activityId ?: ""] = group
            if (group.freightInsuranceFee != null) {
                group.freightInsuranceFee?.toBigDecimalOrNull()?.also {
                    freightInsuranceTotal = freightInsuranceTotal.add(it)
                }
            }
        }
    }

    fun isInsuranceSelected(group: ConfirmGoodsGroup): Boolean {
        return insuranceGroupMap.containsKey(group.activityId ?: "")
    }

    fun getInsuranceGroupList(): List<ConfirmGoodsGroup> {
        return insuranceGroupMap.values.toList()
    }

    fun getFreightInsuranceTotal(): BigDecimal {
        return freightInsuranceTotal
    }

    fun getConfirmInfo(): ConfirmGoodsInfoV2Response? {
        return confirmInfo
    }

    fun getCampaign2(): ProductCampaign? {return campaign}

    fun getGroupSelectInstanceIdMap(): HashMap<String, SelectedCoupon> {
        return groupSelectInstanceIdMap
    }

    fun getBuyerId(): String {return buyerId}

    /**
     * Returns false and stores the server message when the request fails, leaving all other state
     * untouched. The coupon ids are read from the map before this method clears and refills it. A
     * campaign rule id set explicitly takes priority over the loaded campaign's own rule id.
     */
    suspend fun loadData(): Boolean {
        val resp = ConfirmOrderRepository.loadConfirmGoodsInfo(
            sourceId,
            address?.agentAddressId ?: "",
            campaignRuleId.ifEmpty { campaign?.campaignRuleId ?: "" },
            "",
            groupSelectInstanceIdMap.values.joinToString(",") { it.selected.couponId ?: "" },
            buyerId,
            scene
        )

        if (!resp.isSuccess) {
            errorMsg = resp.msg

            return false
        }

        confirmInfo = resp.result
        // Replaces the address with the first one returned, which may be null. fullAddress is
        // rebuilt only when an address exists, so otherwise the previous text stays.
        address = confirmInfo?.addressList?.firstOrNull()
        if (address != null) {
            fullAddress =
                "${address?.provName}${address?.cityName}${address?.districtName}"
        }
        // The server's coupon selections replace the local ones. Goods without a group id, with
        // group id "0", or with an empty coupon instance or coupon id are skipped.
        groupSelectInstanceIdMap.clear()
        confirmInfo?.goodList?.forEach { good ->
            if (good.selectCoupon != null && !good.couponGroupId.isNullOrEmpty() && good.couponGroupId != "0" && !good.selectCoupon!!.couponInstanceId.isNullOrEmpty() && !good.selectCoupon!!.couponId.isNullOrEmpty()) {
                groupSelectInstanceIdMap.put(
                    good.couponGroupId!!,
                    SelectedCoupon(good.couponGroupId!!, good.selectCoupon!!)
                )
            }
        }


        // A campaign or user info without an id is treated as absent.
        campaign = if (confirmInfo?.campaign?.campaignId.isNullOrEmpty()) {
            null
        } else {
            confirmInfo?.campaign!!
        }

        userInfo = if (confirmInfo?.userInfo?.userInfoId.isNullOrEmpty()) {
            null
        } else {
            confirmInfo?.userInfo!!
        }

        priceList.clear()
        // When priceArr is null or empty, the list stays empty after the clear above.
        if (!confirmInfo?.priceArr.isNullOrEmpty()) {
            priceList.addAll(confirmInfo!!.priceArr!!)
            LogUtil.instance.logMessage("loadData: [${priceList.joinToString(",")}]")
        }

        if (firstLoad){
            firstLoad = false
            insuranceGroupMap.clear()
            freightInsuranceTotal = BigDecimal.ZERO
            // 首次加载时预选需购买运费险的分组
            if (UserSessionManager.isTransportSelected()){
                confirmInfo?.goodList?.forEach { good ->
                    good.groupList?.forEach { group ->
                        if (group.freightInsuranceBrand?.isBuyFreightInsurance == "1") {
                            insuranceGroupMap[group.activityId ?: ""] = group
                            if (group.freightInsuranceFee != null) {
                                group.freightInsuranceFee?.toBigDecimalOrNull()?.also {
                                    freightInsuranceTotal = freightInsuranceTotal.add(it)
                                }
                            }
                        }
                    }
                }
            }
        }

        return true
    }


}
