/*
 * Shows a searchable list of dispatch addresses, loaded from the user-center API into a cell that
 * reads the list through the listener interface this agent implements. Tapping a row saves that
 * row's city and province to the session, notifies the shared view model and pops the page. A
 * string posted on the whiteboard's "Search" key becomes the keyword and is passed to the refresh
 * callback. Each load is numbered, so only the newest response changes the list, the first-load
 * flag or the state view.
 */
package com.pellalix.usercenter.address_list.agent

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.session.UserSessionManager
import app.address.cell.DispatchAddressListCell
import app.ext.pop
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.ItemClickInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.bean.DispatchAddressBean
import com.pellalix.viewmodel.business.model.AddressItemModel
import com.pellalix.viewmodel.business.viewmodel.AddressViewModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import com.evdalin.common.view.StateView
import kotlinx.coroutines.launch
import rx.functions.Action1

/**
 *@description 调度范围-列表页
 */
class DispatchAddressListAgent constructor(fragment: Fragment?,
                                           bridge: DriverInterface?,
                                           pageContainer: PageContainerInterface<*>?)
    : NBaseLightAgent<DispatchAddressListCell>(fragment,
        bridge,
        pageContainer),
        DispatchAddressListCell.DispatchAddressListener {

    companion object {
        const val Key_Search = "Search"
    }

    /**
     * The view model is scoped to the hosting activity, so screens sharing that activity see the
     * change notice; the fragment must be non-null when this is first read.
     */
    private val viewModel: AddressViewModel by lazy {
        ViewModelProvider(fragment!!.requireActivity()).get(AddressViewModel::class.java)
    }

    //-----------------------------------------------------------------

    private var stateView: StateView? = null
    private var mSearchKeyword: String = ""

    private var mFirstLoad: Boolean = true
    /**
     * Each initData call raises this by one, and its coroutine keeps its own copy to compare once
     * the response arrives.
     */
    private var mRefreshSeq: Int = 0
    //-----------------------------------------------------------------

    private val mAddressItemList = mutableListOf<AddressItemModel>()

    override val addressItemList: List<AddressItemModel> get() = mAddressItemList

    override fun firstLoad(): Boolean = mFirstLoad

    //-----------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseViewCell.setOnItemClickListener(object : ItemClickInterface.OnItemClickListener {
            override fun onItemClick(view: View?, i: Int, viewtype: Int) {
                // The click position indexes mAddressItemList directly, so the cell's rows must
                // match this list's order.
                val bean = mAddressItemList[i]
                // A missing pcdArr, city or province is saved as an empty string.
                val dispatchAddressBean = DispatchAddressBean(bean.pcdArr?.city ?: "", bean.pcdArr?.prov ?: "")
                UserSessionManager.saveDispatchAddress(dispatchAddressBean)
                viewModel.dispatchAddressChange()
                pop()
            }
        })
        initData()

        whiteBoard?.getObservable(Key_Search)?.subscribe(object : Action1<Any> {
            override fun call(t: Any?) {
                if (t is String) {
                    mSearchKeyword = t
                    onRefreshListener()
                }
            }
        })
    }

    private fun initData() {
        // Example: two quick searches take numbers 1 and 2; if request 1 answers after request 2,
        // 1 differs from mRefreshSeq 2 and that answer is dropped.
        val seq = ++mRefreshSeq
        launch {
            // the loading indicator is only shown on the first load
            val data = if (!mFirstLoad) {
                UserCenterApi.getDispatchAddressList(mSearchKeyword)
            } else {
                subscribeLoading {
                    UserCenterApi.getDispatchAddressList(mSearchKeyword)
                }
            }
            // A response from an older request is dropped; the newest request finishes the refresh.
            if (seq != mRefreshSeq) return@launch
            if (data.isSuccess) {
                // Clearing before adding replaces the whole list, and a null list in the result
                // leaves it empty.
                mAddressItemList.clear()
                mAddressItemList.addAll(data.result?.item?.list
                        ?: emptyList())
                // After the first success, later loads skip the loading indicator.
                mFirstLoad = false
                if (stateView != null) {
                    stateView?.dismiss()
                    stateView = null
                }
                updateAgentCell()
            } else {
                // replace the previous state view with an error view that retries on click
                val preStateView = stateView
                stateView = if (data.isNetworkUnavailable()) {
                    StateView.createNetworkErrorView(getContext(), View.OnClickListener {
                        initData()
                    })
                } else {
                    StateView.createErrorView(getContext(), View.OnClickListener {
                        initData()
                    })
                }
                // The new view is attached before the old one is dismissed, and only when a
                // container exists.
                getRecyclerViewContainer()?.let { stateView?.attachTo(it) }
                preStateView?.dismiss()
                // mFirstLoad stays true after a failed first load, so a retry shows the loading
                // indicator again.
                ToastUtil.show(data.msg)
            }
        }
    }


    /**
     * The cell gets this agent as its listener, which gives it the item list and the first-load
     * flag.
     */
    override fun initCellInterface(): DispatchAddressListCell {
        return DispatchAddressListCell(getContext(), this)
    }
}
