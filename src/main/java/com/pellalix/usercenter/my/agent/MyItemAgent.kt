/*
 * Builds the six-row list under the "my" page header and routes taps on its rows. onCreate first
 * fills mCommonItemList with rows that have empty subtitles. It then subscribes to Key_My_Item,
 * and each array of [user info, dynamic config] stores both models and rebuilds the rows with
 * phone and real-name subtitles. The list object is passed to PreferenceListCell when the cell is
 * created. Every update clears and refills that same list and then calls notifyCellChanged,
 * without building a new cell. Taps on rows 0 to 3 need both models to have arrived, row 4 needs a
 * non-empty support URL, and row 5 always navigates.
 */
package com.pellalix.usercenter.my.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import app.event.router.UrlRouter
import app.ext.startFragment
import app.common.util.maskNumber
import app.placeorder.colors.ColorUtil
import app.mine.cell.PreferenceListCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.usercenter.R
import com.pellalix.viewmodel.business.bean.CommonItemBean
import com.pellalix.viewmodel.business.model.DynamicConfigModel
import com.pellalix.viewmodel.business.model.UserInfoResultModel
import com.evdalin.common.shield.agent.NBaseLightAgent

/**
 * Description: 用户中心-我的-列表命令
 */
class MyItemAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    NBaseLightAgent<PreferenceListCell>(fragment, bridge, pageContainer), PreferenceListCell.PreferenceItemListener {

    companion object {

        // 白板Key
        const val Key_My_Item = "Key_My_Item"

    }

    /**
     * Null until the first valid whiteboard array arrives; onItemClick uses it as a gate for rows
     * 0 to 3.
     */
    private var mUserInfoResultModel: UserInfoResultModel? = null

    /**
     * Also null until the first event; row 4 reads the support URL from it.
     */
    private var mDynamicConfig: DynamicConfigModel? = null

    /**
     * Each row's index here is the position that onItemClick receives, so both orders must stay
     * aligned.
     */
    private val mCommonItemList: MutableList<CommonItemBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 优惠券字体颜色
        val couponColor = ColorUtil.getColor(R.color.colorC82519)
        // 默认字体颜色
        val normalColor = ColorUtil.getColor(R.color.color333333)
        // 默认说明字体颜色
        val explainColor = ColorUtil.getColor(R.color.color999999)

        // Placeholder rows shown before any whiteboard data arrives, all with empty subtitles.
        val list = ArrayList<CommonItemBean>()
        // The coupon row passes couponColor where every other row passes explainColor.
        list.add(
            CommonItemBean(
                0,
                "优惠券",
                normalColor,
                "",
                0, couponColor, true
            )
        )
        list.add(
            CommonItemBean(
                0,
                "绑定手机号",
                normalColor, "", 0, explainColor, true
            )
        )
        list.add(
            CommonItemBean(
                0,
                "实名认证",
                normalColor, "", 0, explainColor, true
            )
        )
        list.add(
            CommonItemBean(
                0,
                "收货地址",
                normalColor,
                "", 0, explainColor, true
            )
        )
        list.add(
            CommonItemBean(
                0,
                "在线客服",
                normalColor, "", 0, explainColor, true
            )
        )
        list.add(
            CommonItemBean(
                0,
                "设置",
                normalColor,
                "", 0, explainColor, true
            )
        )
        // The list is refilled in place so the reference the cell already holds stays current.
        mCommonItemList.clear()
        mCommonItemList.addAll(list)
        hostCellManager?.notifyCellChanged()

        // 监听白板广播事件
        val subscription = whiteBoard?.getObservable(Key_My_Item)?.subscribe {
            // Payloads that are not arrays, or that have the wrong element types, leave the list
            // unchanged.
            if (it is Array<*>) {
                val userInfoData = it[0]
                val dynamicConfigData = it[1]
                if (userInfoData is UserInfoResultModel && dynamicConfigData is DynamicConfigModel) {

                    // 动态配置数据
                    mDynamicConfig = dynamicConfigData
                    // 用户信息
                    mUserInfoResultModel = userInfoData

                    // 更新“绑定手机号”副标题
                    val phone = userInfoData.item?.phone ?: ""
                    // A missing or empty phone shows the text "修改"; otherwise the subtitle is the
                    // phone passed through maskNumber.
                    val subtitle = if (phone.isEmpty()) "修改" else phone.maskNumber()
                    // All six rows are rebuilt; only the bind-phone and real-name subtitles differ
                    // from the placeholder list.
                    val list1 = ArrayList<CommonItemBean>()
                    list1.add(
                        CommonItemBean(
                            0,
                            "优惠券",
                            normalColor,
                            "",
                            0, couponColor, true
                        )
                    )
                    list1.add(
                        CommonItemBean(
                            0,
                            "绑定手机号",
                            normalColor, subtitle, 0, explainColor, true
                        )
                    )
                    // The real-name subtitle appears only after data has arrived, never in the
                    // placeholder rows.
                    list1.add(
                        CommonItemBean(
                            0,
                            "实名认证",
                            normalColor, "海淘专用", 0, explainColor, true
                        )
                    )
                    list1.add(
                        CommonItemBean(
                            0,
                            "收货地址",
                            normalColor,
                            "", 0, explainColor, true
                        )
                    )
                    list1.add(
                        CommonItemBean(
                            0,
                            "在线客服",
                            normalColor, "", 0, explainColor, true
                        )
                    )
                    list1.add(
                        CommonItemBean(
                            0,
                            "设置",
                            normalColor,
                            "", 0, explainColor, true
                        )
                    )
                    // Clearing and refilling in place works the same way as in the placeholder
                    // step, and notifyCellChanged makes the cell redraw the new rows.
                    mCommonItemList.clear()
                    mCommonItemList.addAll(list1)
                    hostCellManager?.notifyCellChanged()
                }
            }
        }
        subscription?.let { mSubscriptionList.add(it) }
    }

    /**
     * Item点击事件
     */
    override fun onItemClick(position: Int) {

        val dynamicConfigModel = mDynamicConfig
        val userInfoResultModel = mUserInfoResultModel

        // The positions follow the row order built in onCreate.
        when (position) {
            // 优惠券
            0 -> {
                // Before the first valid event both models are null, so taps on rows 0 to 3 are
                // silently ignored.
                if (dynamicConfigModel != null && userInfoResultModel != null) {
                    startFragment("/usercenter/coupon")
                }
            }
            // 绑定手机号
            1 -> {
                if (dynamicConfigModel != null && userInfoResultModel != null) {
                    startFragment("/usercenter/update_mobile")
                }
            }
            // 实名认证
            2 -> {
                if (dynamicConfigModel != null && userInfoResultModel != null) {
                    startFragment("/usercenter/certification/list")
                }
            }
            // 收货地址
            3 -> {
                if (dynamicConfigModel != null && userInfoResultModel != null) {
                    startFragment("/usercenter/address/list")
                }
            }
            // 在线客服
            4 -> {
                // If the config, its item, url_list or udesk_url is missing, the result is "" and
                // no page opens; this row does not need user info.
                val udeskUrl = dynamicConfigModel?.item?.url_list?.udesk_url ?: ""

                if (udeskUrl.isNotEmpty()) {
                    startFragment("/dynamic/h5", UrlRouter.toBundle(udeskUrl))
                }
            }
            // 设置
            5 -> {
                // Settings is the only row that opens without any received data.
                startFragment("/setting/home")
            }
        }
    }

    override fun initCellInterface(): PreferenceListCell {
        // The cell receives the live list, which later updates refill in place.
        return PreferenceListCell(context, mCommonItemList, this)
    }
}
