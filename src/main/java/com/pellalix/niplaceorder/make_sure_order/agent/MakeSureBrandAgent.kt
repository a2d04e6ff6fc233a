/*
 * Holds the buyer's choices on the confirm-order page and republishes them to the white board so
 * other agents can read them. When the order result arrives, it pre-fills a coupon per group and,
 * optionally, delivery items with a fee. Then it redraws the cell. The cell calls back into this
 * agent to change a coupon, toggle delivery or set a message. Each change republishes a full
 * snapshot of its map under a fixed white board key.
 */
package com.pellalix.niplaceorder.make_sure_order.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niplaceorder.make_sure_order.CouponSelectedDialog
import com.pellalix.niplaceorder.make_sure_order.cell.MakeSureBrandCell
import com.pellalix.popup.bottom_sheet.BottomDescListDialog
import com.pellalix.popup.model.PopupBottomDescListModel
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.ConfirmGoodsGroup
import com.pellalix.viewmodel.business.model.ConfirmGoodsInfoResponse
import com.pellalix.viewmodel.business.model.GroupCoupon
import com.pellalix.viewmodel.business.model.MarkInfo
import com.pellalix.viewmodel.business.model.SelectedCoupon
import com.evdalin.common.shield.agent.NBaseLightAgent
import app.session.UserSessionManager

class MakeSureBrandAgent constructor(
    hostFragment : Fragment?,
    driverInterface: DriverInterface?,
    pageContainerInterface: PageContainerInterface<*>?) : NBaseLightAgent<MakeSureBrandCell>(hostFragment, driverInterface, pageContainerInterface){
    /**
     * Stays null until a ConfirmGoodsInfoResponse is received from the white board.
     */
    var confirmGoodsInfoResult: ConfirmGoodsInfoResponse? = null

    /**
     * 运费选择, map的key是行列信息，对应的value是ConfirmGoodsGroup
     */
    var selectedTransItemMap = hashMapOf<String,ConfirmGoodsGroup>()

    /** 用户选择的优惠券，key是couponGroupId, value是选中的优惠券 */
    var groupSelectInstanceIdMap = hashMapOf<String, SelectedCoupon>()

    /** 留言信息**/
    var markMap = hashMapOf<String,String>()
    /**
     * 秒杀id
     */
    private var mSecKillId = ""

    /**
     * 判断是否是秒杀页面
     */
    fun isSecKill(): Boolean {
        return mSecKillId.isNotEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing fragment argument gives "", so isSecKill() returns false.
        mSecKillId = hostFragment.arguments?.getString("seckillId") ?: ""


        /**
         * 收到确认订单结果后初始化优惠券和运费选择
         */
        subscribeWhiteBoard("CART_CONFIRM_ORDER_RESULT") {
            // Any other value posted under this key is ignored.
            if (it is ConfirmGoodsInfoResponse) {
                confirmGoodsInfoResult = it  // 这个表示拿到所有数据
                val confirmGoods = it.goodList
                if (confirmGoods != null && confirmGoods.isNotEmpty()) {
                    /*默认选中每组的第一张优惠券*/
                    for (cartInfo in confirmGoods) {
                        // Only a group's first coupon is preselected, and groups with no coupons
                        // get no entry. Groups with a null couponGroupId all use the key "", so
                        // the last one wins.
                        cartInfo.groupCoupon?.firstOrNull()?.let {
                            groupSelectInstanceIdMap[cartInfo.couponGroupId ?: ""] =
                                SelectedCoupon(cartInfo.couponGroupId ?: "", it)
                        }
                    }

                    // 取配送数据
                    if (UserSessionManager.isTransportSelected()) {
                        // Keys are "group,item". For example, the third item of the second group
                        // becomes "1,2". An item is selected only if its fee parses to more than
                        // zero, so null or unparsable fees count as 0 and are skipped.
                        for (i in 0 until confirmGoods.size) {
                            confirmGoods[i].groupList?.forEachIndexed { index, item ->
                                val transFee = item.freightInsuranceFee?.toFloatOrNull() ?: 0f
                                if (transFee > 0) {
                                    selectedTransItemMap["$i,$index"] = item
                                }
                            }
                        }
                    }
                }

                // 更新配送信息
                whiteBoard?.putParcelableArrayList("CART_CONFIRM_FREE_TRANS", ArrayList(selectedTransItemMap.values))
                // Both lists are published even when goodList is null or empty. The maps are not
                // cleared first, so entries from an earlier result remain.
                whiteBoard?.putParcelableArrayList("CART_CONFIRM_COUPON", ArrayList(groupSelectInstanceIdMap.values))
                updateAgentCell()
            }
        }
    }

    /**
     * 更新优惠券数据
     */
    fun showCouponDialog(groupId: String, coupon: List<GroupCoupon>) {

        // An empty id means the group has no coupon selected yet.
        val currentInstanceId = groupSelectInstanceIdMap[groupId]?.selected?.couponInstanceId
        val currentId =  currentInstanceId ?: ""
        val dialog = CouponSelectedDialog(
            context,
            currentId,
            coupon,
            object : CouponSelectedDialog.OnCouponSelectListener {
                override fun onCouponSelected(coupon: GroupCoupon?) {
                    LogUtil.logMessage("onItemClick: $currentId - $coupon")
                    // A null choice clears the group's coupon, so it drops out of the published
                    // list.
                    if (coupon == null) {
                        groupSelectInstanceIdMap.remove(groupId)
                    } else {
                        groupSelectInstanceIdMap[groupId] = SelectedCoupon(groupId, coupon)
                    }

                    // The cell is redrawn before the updated coupon list is written to the white
                    // board.
                    updateAgentCell()
                    whiteBoard?.putParcelableArrayList("CART_CONFIRM_COUPON", ArrayList(groupSelectInstanceIdMap.map { (key, couponInfo) ->
                        SelectedCoupon(key, couponInfo.selected)
                    }))
                }

            })
        dialog.show()
    }


    /**
     * 打开基础保障
     */
    fun startDeliverDialog(itemList: ArrayList<PopupBottomDescListModel>) {
        val dialog = BottomDescListDialog(context)
        dialog.setTitle("基础保障")
        dialog.addItems(itemList)
        dialog.setButtonText("完成")
        dialog.show()
    }

    /**
     * 更新留言
     */
    fun updateMarkText(activityId: String, mark: String) {
        // A new message for the same activityId replaces the old one. The whole map is then
        // republished as MarkInfo entries.
        markMap[activityId] = mark
        whiteBoard?.putParcelableArrayList("CART_CONFIRM_MARK", ArrayList(markMap.map { (key, value) -> MarkInfo(key, value) }))
    }




    /**
     * 更新运费选中状态
     */
    fun updateTransStatus(pos: String, price: ConfirmGoodsGroup) {
        // Acts as a toggle: calling twice with "0,1" first adds that item and then removes it.
        // Unlike coupon changes, the cell is not redrawn here.
        if (selectedTransItemMap.containsKey(pos)) {
            selectedTransItemMap.remove(pos)
        } else {
            selectedTransItemMap[pos] = price
        }

        whiteBoard?.putParcelableArrayList("CART_CONFIRM_FREE_TRANS", ArrayList(selectedTransItemMap.values))
    }

    override fun initCellInterface(): MakeSureBrandCell {
        // The cell receives this agent so its views can call the dialog and update methods.
        return MakeSureBrandCell(context, this)
    }

}
