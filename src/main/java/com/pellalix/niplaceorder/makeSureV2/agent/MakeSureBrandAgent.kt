/*
 * Backs the brand sections of the order confirmation page, where the user picks coupons per goods
 * group, toggles freight insurance and types notes. Each handler writes the change into the shared
 * view model or a local map, then posts a whiteboard key so other agents can react. The freight
 * key is the one the price agent turns into a new insurance total. When an order result arrives,
 * the stored response is replaced and the section cell is rebuilt.
 */
package com.pellalix.niplaceorder.makeSureV2.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.makesure.brand.BrandSectionAdapter
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niplaceorder.makeSureV2.CouponSelectedDialog
import com.pellalix.niplaceorder.makeSureV2.MakeSureOrderViewModel
import com.pellalix.popup.bottom_sheet.BottomDescListDialog
import com.pellalix.popup.model.PopupBottomDescListModel
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.ConfirmGoodsGroup
import com.pellalix.viewmodel.business.model.ConfirmGoodsInfoV2Response
import com.pellalix.viewmodel.business.model.GroupCoupon
import com.pellalix.viewmodel.business.model.MarkInfo
import com.pellalix.viewmodel.business.model.SelectedCoupon
import com.evdalin.common.shield.agent.NBaseLightAgent

class MakeSureBrandAgent(fragment: Fragment?,
                         bridge: DriverInterface?,
                         pageContainer: PageContainerInterface<*>?) : NBaseLightAgent<BrandSectionAdapter>(fragment, bridge, pageContainer) {

    /**
     * Created eagerly at construction, so a null fragment throws here rather than on first use.
     */
    val viewModel: MakeSureOrderViewModel = ViewModelProvider(fragment!!).get(MakeSureOrderViewModel::class.java)
    
    var confirmGoodsInfoResult: ConfirmGoodsInfoV2Response? = null

    var markMap = HashMap<String, String>()

    val isSeckill: Boolean
        get() = viewModel.getBuyerId().isNotEmpty()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        subscribeWhiteBoard("CART_CONFIRM_ORDER_RESULT") {
            val data = viewModel.getConfirmInfo()
            if (data != null) {
                confirmGoodsInfoResult = data
                updateAgentCell()
            }
        }
    }

    fun showCouponDialog(groupId: String, coupon: List<GroupCoupon>) {
        // The group's current coupon instance id marks the preselected row, and it is empty when
        // the group has no selection.
        val selectedInstances = viewModel.getGroupSelectInstanceIdMap()[groupId]
        val id = selectedInstances?.selected?.couponInstanceId ?: ""
        val dialog = CouponSelectedDialog(context, id, coupon, object : CouponSelectedDialog.CouponSelectListener {
            override fun onCouponSelected(selectedCoupon: GroupCoupon) {
                LogUtil.logMessage("onItemClick: $id - $selectedCoupon")
                val newSelectedCoupon = SelectedCoupon(groupId, selectedCoupon)
                // Replaces any earlier pick for the same group, so each group holds at most one
                // selected coupon.
                viewModel.getGroupSelectInstanceIdMap()[groupId] = newSelectedCoupon
                whiteBoard?.putBoolean("CART_CONFIRM_COUPON", true)
            }
        })

        dialog.show()
    }

    fun startDeliverDialog(itemList: ArrayList<PopupBottomDescListModel>) {
        val dialog = BottomDescListDialog(context).apply {
            setTitle("基础保障")
            addItems(itemList)
            setButtonText("完成")
        }
        dialog.show()
    }
    
    fun toggleTransStatus(price: ConfirmGoodsGroup) {
        viewModel.toggleFreightInsurance(price)
        // Posting after the toggle lets the price agent read the total that is already updated.
        whiteBoard?.putBoolean("CART_CONFIRM_FREE_TRANS", true)
    }

    override fun initCellInterface(): BrandSectionAdapter {
        return BrandSectionAdapter(context, this)
    }
    
    /**
     * 更新留言数据
     */
    fun updateMarkText(activityId: String, mark: String) {
        // Keyed by activity id, so a newer note for the same activity overwrites the older one.
        markMap[activityId] = mark
        val bl = mutableListOf<MarkInfo>()
        markMap.entries.map {
            bl.add(MarkInfo(it.key, it.value))
        }
        // The full list of notes is republished on each edit, not only the changed one.
        whiteBoard?.putParcelableArrayList("CART_CONFIRM_MARK", ArrayList(bl))
    }
}
