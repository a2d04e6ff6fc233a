/*
 * Builds the price-summary rows of the order confirmation page and serves them to a
 * MakeSurePriceAdapter through the PriceDataSource properties. A confirm-order response arriving
 * on the whiteboard triggers a full rebuild: one row per server price entry, then one discount
 * row, then one freight-insurance row. Later coupon or freight-insurance events rebuild the same
 * rows from the stored response plus the selections read from the whiteboard. Each rebuild
 * replaces the contents of mConfirmGoodPriceList and then notifies the host cell manager so the
 * adapter redraws. The agent also opens the campaign picker dialog and the campaign-rules web
 * page.
 */
package com.pellalix.niplaceorder.make_sure_order.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niplaceorder.make_sure_order.CampaignSelectedDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.ConfirmGoodsGroup
import com.pellalix.viewmodel.business.model.ConfirmGoodsInfoResponse
import com.pellalix.viewmodel.business.model.GroupCoupon
import com.pellalix.viewmodel.business.model.MakeSureDiscountUIModel
import com.pellalix.viewmodel.business.model.MakeSureItemUIModel
import com.pellalix.viewmodel.business.model.ProductCampaign
import com.pellalix.viewmodel.business.model.SelectedCoupon
import com.pellalix.viewmodel.business.model.UsedSingleCouponTextResponse
import com.evdalin.common.shield.agent.NBaseLightAgent
import app.ext.startFragment
import app.event.router.UrlRouter
import kotlinx.coroutines.launch
import makesure.cells.MakeSurePriceAdapter
import app.session.UserSessionManager
import java.math.BigDecimal

class MKOItemAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    NBaseLightAgent<MakeSurePriceAdapter>(fragment, bridge, pageContainer), MakeSurePriceAdapter.PriceDataSource {

    /**
     * Maps each priceArr entry to a title-only row with no sub-items. A null name or value becomes
     * empty text, and a null priceArr yields an empty list.
     */
    private fun generateDefaultUIModel(response: ConfirmGoodsInfoResponse): List<MakeSureDiscountUIModel> {
        return ArrayList<MakeSureDiscountUIModel>().apply {
            response.priceArr?.forEach {
                val priceEntity = MakeSureDiscountUIModel(
                    titleLeft = "${it.name ?: ""}",
                    titleLeftColor = "#999999",
                    titleRight = "${it.value ?: ""}",
                    titleRightColor = "#333333",
                    list = emptyList()
                )
                add(priceEntity)
            }
        }
    }

    /**
     * Produces the single discount row: one sub-item per single-item coupon text, then one per
     * selected brand coupon, with a title showing the sum of both. Amounts that fail to parse are
     * still shown as text but add zero; for example, discounts "5.00" and "abc" plus a coupon
     * amount "10" give a title of -¥15.00.
     */
    private fun generateSelectDiscountUIModel(
        usedSingleCouponText: List<UsedSingleCouponTextResponse>,
        selectCouponList: List<SelectedCoupon>
    ): MakeSureDiscountUIModel {

        val subList = arrayListOf<MakeSureItemUIModel>()

        var discountSet = BigDecimal.ZERO

        usedSingleCouponText?.forEach {
            val discountBigDecimal = it.discount ?: ""
            MakeSureItemUIModel(
                textLeft = "商品券：${it.text}",
                textLeftColor = "#999999",
                textRight = "-¥${discountBigDecimal}",
                textRightColor = "#333333"
            ).let {
                subList.add(it)
            }
            discountSet = discountSet.add(discountBigDecimal.toBigDecimalOrNull() ?: BigDecimal.ZERO)
        }

        var couponAmountSet = BigDecimal.ZERO
        selectCouponList.forEach {
            val amount = it.selected.amount ?: ""
            couponAmountSet = couponAmountSet.add(amount.toBigDecimalOrNull() ?: BigDecimal.ZERO)

            MakeSureItemUIModel(
                textLeft = "品牌优惠券：${it.selected.name ?: ""}",
                textLeftColor = "#999999",
                textRight = "-¥${amount}",
                textRightColor = "#333333"
            ).let {
                subList.add(it)
            }
        }

        // Combines both totals. BigDecimal addition keeps the larger scale, so 5.00 plus 10 prints
        // as 15.00.
        discountSet = BigDecimal.ZERO.add(discountSet).add(couponAmountSet)

        return MakeSureDiscountUIModel(
            titleLeft = "优惠金额",
            titleLeftColor = "#999999",
            titleRight = "-¥${discountSet}",
            titleRightColor = "#F36A14",
            list = subList
        )
    }

    /**
     * Returns the freight-insurance row. When the session reports that transport is not selected,
     * the row is a fixed ¥0.00 whatever groups are passed in.
     */
    private fun generateSelectFreightInsuranceFee(
        selectConfirmGoodsGroupList: List<ConfirmGoodsGroup>
    ): MakeSureDiscountUIModel {
        if (!UserSessionManager.isTransportSelected()) {
            return MakeSureDiscountUIModel(
                titleLeft = "运费宝",
                titleLeftColor = "#999999",
                titleRight = "¥0.00",
                titleRightColor = "#333333",
                list = emptyList()
            )
        }

        /**
         * 运费宝总金额
         */
        var totalFeeDecimalSum = BigDecimal.ZERO

        // Only groups flagged "1" for buying freight insurance count. Fees "2.50" and "3" on two
        // flagged groups give ¥5.50, and an unparsable or null fee adds zero.
        selectConfirmGoodsGroupList.forEach {
            if ("1" == it.freightInsuranceBrand?.isBuyFreightInsurance) {
                totalFeeDecimalSum =
                    totalFeeDecimalSum.add(
                        it.freightInsuranceFee?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                    )
            }

        }

        return MakeSureDiscountUIModel(
            titleLeft = "运费宝",
            titleLeftColor = "#999999",
            titleRight = "¥${totalFeeDecimalSum}",
            titleRightColor = "#333333",
            list = emptyList()
        )
    }

    /**
     * Last confirm-order response received; updateItems does nothing until it is set.
     */
    private var mConfirmGoodsInfoResult: ConfirmGoodsInfoResponse? = null
    private var mProductCampaign: ProductCampaign? = null
    /**
     * Number of leading rows that come from priceArr; it is recomputed on every rebuild and
     * exposed as remoteSize.
     */
    private var mRemoteSize: Int = 0
    /**
     * Backing list handed out by confirmGoodPriceList. It is cleared and refilled in place, so the
     * adapter always reads the same list instance.
     */
    private val mConfirmGoodPriceList: MutableList<MakeSureDiscountUIModel> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full rebuild from a fresh response. Here the coupon selections come from the response
        // itself, not from the whiteboard.
        subscribeWhiteBoard("CART_CONFIRM_ORDER_RESULT") {
            if (it is ConfirmGoodsInfoResponse) {
                val priceEntityList = arrayListOf<MakeSureDiscountUIModel>()

                priceEntityList.addAll(generateDefaultUIModel(it))
                mRemoteSize = priceEntityList.size

                // The campaign is kept only when it has a non-empty id and isValid is "1";
                // otherwise it is null, which also clears the dialog's preselection.
                val campaign = it.campaign
                mProductCampaign =
                    if (campaign?.campaignId.isNullOrEmpty() || campaign?.isValid != "1") null
                    else campaign

                val usedSingleCouponText = it.usedSingleCouponText ?: emptyList()

                val selectedCoupons = arrayListOf<SelectedCoupon>()

                // The first coupon in each good's groupCoupon list is taken as its default
                // selection. Goods with a null or empty list contribute no coupon.
                it.goodList?.forEach { good ->
                    val couponGroupId = good.couponGroupId ?: ""
                    val groupCoupons: List<GroupCoupon>? = good.groupCoupon
                    if (groupCoupons != null) {
                        groupCoupons.firstOrNull()?.let { groupCoupon ->
                            selectedCoupons.add(
                                SelectedCoupon(
                                    couponGroupId,
                                    groupCoupon
                                )
                            )
                        }
                    }
                }

                priceEntityList.add(
                    generateSelectDiscountUIModel(
                        usedSingleCouponText = usedSingleCouponText,
                        selectedCoupons
                    )
                )

                // Every group from every good is passed in; the freight sum still filters them by
                // their own purchase flag.
                val confirmGoodsGroupList = arrayListOf<ConfirmGoodsGroup>()
                it.goodList?.forEach { confirmGood ->

                    confirmGood.groupList?.forEach { confirmGoodsGroup ->
                        confirmGoodsGroupList.add(confirmGoodsGroup)
                    }
                }

                priceEntityList.add(generateSelectFreightInsuranceFee(confirmGoodsGroupList))

                // Stored before notifying, so that later coupon and freight events can rebuild
                // from it.
                mConfirmGoodsInfoResult = it

                mConfirmGoodPriceList.clear()
                mConfirmGoodPriceList.addAll(priceEntityList)

                hostCellManager?.notifyCellChanged()

            }
        }

        // The same keys carry the selected lists that updateItems reads, so either change rebuilds
        // every row, not just its own.
        subscribeWhiteBoard("CART_CONFIRM_FREE_TRANS") {
            updateItems()
        }

        subscribeWhiteBoard("CART_CONFIRM_COUPON") {
            updateItems()
        }
    }

    /**
     * Rebuilds the same three kinds of rows as the response handler, but takes the selected
     * coupons and freight-insurance groups from the whiteboard. A missing list counts as empty, so
     * that section then shows a zero total.
     */
    private fun updateItems() {
        val response = mConfirmGoodsInfoResult ?: return
        val priceEntityList = arrayListOf<MakeSureDiscountUIModel>()

        priceEntityList.addAll(generateDefaultUIModel(response))
        mRemoteSize = priceEntityList.size

        val campaign = response.campaign
        mProductCampaign =
            if (campaign?.campaignId.isNullOrEmpty() || campaign?.isValid != "1")
                null
            else campaign

        val usedSingleCouponText = response.usedSingleCouponText ?: emptyList()

        // Coupon selections replace the response's defaults entirely; goods without an entry here
        // show no brand coupon.
        val selectCouponList =
            whiteBoard?.getParcelableArrayList<SelectedCoupon>("CART_CONFIRM_COUPON")
                ?: arrayListOf()

        priceEntityList.add(
            generateSelectDiscountUIModel(
                usedSingleCouponText = usedSingleCouponText,
                selectCouponList
            )
        )

        val selectConfirmGoodsGroupList =
            whiteBoard?.getParcelableArrayList<ConfirmGoodsGroup>("CART_CONFIRM_FREE_TRANS")
                ?: arrayListOf()

        priceEntityList.add(generateSelectFreightInsuranceFee(selectConfirmGoodsGroupList))

        mConfirmGoodPriceList.clear()
        mConfirmGoodPriceList.addAll(priceEntityList)

        hostCellManager?.notifyCellChanged()
    }

    /**
     * Opens the campaign picker preselected with the current campaign's rule id, or with an empty
     * string when there is no valid campaign.
     */
    fun clickMJItem() {

        val defaultSelected = mProductCampaign?.campaignRuleId ?: ""

        CampaignSelectedDialog(
            context,
            defaultSelected,
            object : CampaignSelectedDialog.OnCampaignSelectListener {
                override fun onCampaignSelected(campaignId: String) {
                    // The chosen id is only published on the whiteboard under
                    // CART_CONFIRM_CAMPAIGN. This agent does not rebuild its rows from it; it only
                    // asks for a redraw.
                    whiteBoard?.putString("CART_CONFIRM_CAMPAIGN", campaignId)
                    hostCellManager?.notifyCellChanged()
                }

            }).show()
    }

    /**
     * Fetches the dynamic config in a coroutine and opens the campaign-rules URL in the h5 page. A
     * missing or empty URL does nothing, and a failed fetch shows the returned message and logs
     * the error.
     */
    fun clickMJTip() {
        launch {
            val result = UserCenterApi.fetchDynamicConfig()
            if (result.isSuccess) {
                val dynamic = result.result
                val manjianUrl = dynamic?.item?.url_list?.manjian_rules_url ?: ""
                if (manjianUrl.isNotEmpty()) {
                    this@MKOItemAgent.startFragment("/dynamic/h5",
                        UrlRouter.toBundle(manjianUrl)
                    )
                }
            } else {
                ToastUtil.show(result.msg)
                LogUtil.logThrowable(result.error)
            }
        }
    }

    /**
     * Returns the backing list itself, so the adapter sees each rebuild without a new reference.
     */
    override val confirmGoodPriceList: List<MakeSureDiscountUIModel>
        get() = mConfirmGoodPriceList

    fun getConfirmGoodsInfoResponse(): ConfirmGoodsInfoResponse? {
        return mConfirmGoodsInfoResult
    }

    override val productCampaign: ProductCampaign?
        get() = mProductCampaign

    override val remoteSize: Int
        get() = mRemoteSize

    /**
     * This agent is passed as the adapter's data source, so the adapter reads the rows, campaign
     * and remoteSize through the overrides above.
     */
    override fun initCellInterface(): MakeSurePriceAdapter {
        return MakeSurePriceAdapter(context, this, this)
    }
}
