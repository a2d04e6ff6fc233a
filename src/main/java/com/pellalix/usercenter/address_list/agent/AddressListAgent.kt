/*
 * Shows the user's saved addresses inside a page agent and lets the user edit, delete or make one
 * the default; in selection mode, tapping a row returns or applies that address. onCreate reads
 * the fragment arguments to choose the mode and wires the row click handler. It then calls
 * onRefreshListener, which runs again on a whiteboard search keyword, on any change to the shared
 * AddressViewModel data, and after each successful default or delete call. Each successful refresh
 * replaces mAddressItemList and redraws the cell, which reads the list, keyword and first-load
 * flag back through the listener properties.
 */
package com.pellalix.usercenter.address_list.agent

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.api.OrderApi
import app.address.cell.AddressListCell
import app.common.util.postEvent
import app.placeorder.colors.dp
import app.placeorder.colors.toColor
import app.ext.startFragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.ItemClickInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.usercenter.R
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.Address
import com.pellalix.viewmodel.business.model.AddressItemModel
import com.pellalix.viewmodel.business.viewmodel.AddressViewModel
import me.yokeyword.fragmentation.SupportFragment
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch
import me.gujun.android.span.span

class AddressListAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<AddressListCell>(fragment, bridge, pageContainer), AddressListCell.AddressListener {
    /**
     * Scoped to the activity, so other fragments in the same activity share this instance; any
     * change to its address data reloads this list.
     */
    private val mAddressViewModel by lazy { ViewModelProvider(this.fragment.requireActivity()).get(AddressViewModel::class.java) }

    private var isFromMakeSureOrder = false //判断是否是下单时候的地址选择
    private var orderGroupNo = ""

    companion object{
        const val Key_Search = "Search"
    }

    /**
     * Tells the cell whether rows act as a choice for an order rather than plain list entries.
     */
    override val isForSelected get() = isFromMakeSureOrder

    /**
     * Opens the add-address route with the tapped item under "Edit_Address".
     */
    override fun editAddress(addressItemModel: AddressItemModel) {
        val bundle = Bundle()
        bundle.putParcelable("Edit_Address", addressItemModel)
        startFragment("/usercenter/address/add",bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-empty orderGroupNo means an existing order's address is being changed, which
        // forces selection mode. Otherwise the "isFromMakeSure" flag must be above zero, and
        // missing arguments count as 0.
        orderGroupNo = fragment?.arguments?.getString("orderGroupNo")?:""
        if (orderGroupNo.isNotEmpty()) {
            isFromMakeSureOrder = true
        } else {
            this.isFromMakeSureOrder = (fragment?.arguments?.getInt("isFromMakeSure", 0) ?: 0) > 0
        }

        setEnableRefresh(true)
        baseViewCell.setOnItemClickListener(object : ItemClickInterface.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, subPosition: Int) {
                // Outside selection mode a tap does nothing; edit, delete and default go through
                // the cell's listener callbacks.
                if(!isFromMakeSureOrder){
                    return
                }

                // Indexes mAddressItemList directly, so the cell's rows must map one-to-one onto
                // this list.
                val addressItemModel = mAddressItemList[position]

                if (orderGroupNo.isNotEmpty()) {
                    showSelectedOrderAddress(addressItemModel)
                } else {
                    // Without an order number, the item is flattened into an Address, with missing
                    // fields becoming empty strings. It is returned to the previous fragment as
                    // its result.
                    val address = Address(
                        addressItemModel.details?.address.orEmpty(),
                        addressItemModel.details?.id.orEmpty(),
                        addressItemModel.details?.cityId.orEmpty(),
                        addressItemModel.pcdArr?.city.orEmpty(),
                        addressItemModel.details?.districtId.orEmpty(),
                        addressItemModel.pcdArr?.district.orEmpty(),
                        addressItemModel.details?.isDefault.orEmpty(),
                        addressItemModel.phoneMask.orEmpty(),
                        addressItemModel.details?.name.orEmpty(),
                        addressItemModel.details?.phone.orEmpty(),
                        addressItemModel.details?.provId.orEmpty(),
                        addressItemModel.pcdArr?.prov.orEmpty(),
                        addressItemModel.details?.type.orEmpty()
                    )

                    val bundle = Bundle()
                    bundle.putParcelable("VALUE_ADDRESS_INFO", address)

                    (fragment as SupportFragment).setFragmentResult(Activity.RESULT_OK, bundle)
                    (fragment as SupportFragment).pop()
                }
            }
        })

        onRefreshListener()

        // Only String values are used; the keyword is stored first so the refresh request filters
        // by it.
        whiteBoard?.getObservable(Key_Search)
            ?.subscribe { value ->
                if (value is String) {
                    mSearchKeyword = value
                    onRefreshListener()
                }
            }


        // The observer is tied to the fragment's lifecycle.
        mAddressViewModel.getAddressData().observe(fragment,{
            onRefreshListener()
        })
    }

    private var mSearchKeyword: String = ""
    private var mFirstLoad:Boolean = true
    /**
     * Increases on every refresh and tags each request, so a late response can tell it is stale.
     */
    private var mRefreshSeq: Int = 0

    override fun onRefreshListener() {
        super.onRefreshListener()

        // Example: two quick refreshes take seq 1 and seq 2. When response 1 arrives, mRefreshSeq
        // is already 2, so it returns without touching the list and without calling finishRefresh;
        // response 2 does both.
        val seq = ++mRefreshSeq
        launch {
            // Only the first load goes through subscribeLoading's loading wrapper; later refreshes
            // call the API directly.
            val apiResponse = if (!mFirstLoad){
                UserCenterApi.getAddressList(mSearchKeyword)
            }else{
                subscribeLoading {
                    UserCenterApi.getAddressList(mSearchKeyword)
                }
            }
            // A response from an older request is dropped; the newest request finishes the refresh.
            if (seq != mRefreshSeq) return@launch
            if (apiResponse.isSuccess()) {
                // On success the list is replaced rather than appended. On failure the old rows
                // stay, a toast shows, and mFirstLoad stays true, so the next attempt uses the
                // loading wrapper again.
                mAddressItemList.clear()

                mAddressItemList.addAll(apiResponse.result?.item?.list.orEmpty())
                mFirstLoad = false

                updateAgentCell()

            } else {
                ToastUtil.instance.show(apiResponse.msg)
            }

            finishRefresh()
        }
    }

    /**
     * Initialized at construction, before onCreate or any refresh can use it.
     */
    private val mAddressItemList = mutableListOf<AddressItemModel>()

    override val addressItemList get() = mAddressItemList

    /**
     * Lets the cell tell "not loaded yet" apart from a loaded but empty list.
     */
    override fun firstLoad() = mFirstLoad

    override val searchKeywords get() = mSearchKeyword

    override fun initCellInterface() = AddressListCell(context, this)

    override fun setDefaultAddress(addressItemModel: AddressItemModel) {
        launch {
            val details = addressItemModel.details
            val apiResponse = subscribeLoading {
                // Resends the whole address with its id and a final "1". On success the list
                // reloads, so the default flag shown comes from the server's fresh data.
                UserCenterApi.updateAddress(
                    details?.name.orEmpty(),
                    details?.phone.orEmpty(),
                    details?.provId.orEmpty(),
                    details?.cityId.orEmpty(),
                    details?.districtId.orEmpty(),
                    details?.address.orEmpty(),
                    details?.id.orEmpty(),
                    "1"
                )
            }

            if (apiResponse.isSuccess()) {
                ToastUtil.instance.show("设置成功")

                onRefreshListener()
            } else {
                ToastUtil.instance.show(apiResponse.msg)
            }
        }
    }

    override fun deleteAddress(addressItemModel: AddressItemModel) {
        // Nothing is deleted until the user confirms; the id is empty if details are missing.
        NormalDialog(context).apply {
            setContent("是否删除此条记录")

            setConfirmListener {
                launch {
                    val apiResponse = subscribeLoading {
                        UserCenterApi.deleteAddress(addressItemModel.details?.id.orEmpty())
                    }

                    if (apiResponse.isSuccess()) {
                        ToastUtil.instance.show("删除成功")

                        onRefreshListener()
                    } else {
                        ToastUtil.instance.show(apiResponse.msg)
                    }
                }
            }
            showDialog()
        }
    }

    /**
     * 选择收货地址
     */
    private fun showSelectedOrderAddress(addressItemModel: AddressItemModel) {

        // The confirm text lists the name and phone, then the region string and street address on
        // the next line.
        val orderMessage = "确认将收货地址变更为：\n \n "+
                addressItemModel.details?.name.orEmpty() + " " + addressItemModel.details?.phone.orEmpty() + " \n"+
                addressItemModel.details?.pcdStr.orEmpty() + " " + addressItemModel.details?.address.orEmpty()

        NormalDialog(context).apply {
            setTitle(span("确认修改地址") {
                textSize = 17.dp
                textColor = R.color.color333333.toColor()
            })
            setContent(span(orderMessage) {
                textSize = 14.dp
                textColor = R.color.color333333.toColor()
            })
            setConfirmBtnText(span("确定") {
                textSize = 17.dp
                textColor = R.color.colorC82519.toColor()
            })
            setConfirmListener {
                launch {
                    // Unlike the other calls here, this request is not wrapped in
                    // subscribeLoading. It applies the chosen address to orderGroupNo.
                    val apiResponse = OrderApi.modifyOrderAddress(
                        orderGroupNo,
                        addressItemModel.details?.name.orEmpty(),
                        addressItemModel.details?.phone.orEmpty(),
                        addressItemModel.details?.provId.orEmpty(),
                        addressItemModel.details?.cityId.orEmpty(),
                        addressItemModel.details?.districtId.orEmpty(),
                        addressItemModel.details?.address.orEmpty(),
                        addressItemModel.details?.id.orEmpty()
                    )

                    // In this path no fragment result is set; the page pops and posts
                    // EVENT_ADDRESS_SELECTED for any listener.
                    if (apiResponse.isSuccess()) {
                        (fragment as SupportFragment).pop()

                        postEvent("EVENT_ADDRESS_SELECTED")
                    } else {
                        ToastUtil.instance.show(apiResponse.msg)
                    }
                }
            }
            show()
        }
    }
}
