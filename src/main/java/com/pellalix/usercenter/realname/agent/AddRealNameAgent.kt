/*
 * Adds a real-name record from the AddRealNameCell form, then closes the page. The cell calls
 * addRealName through the listener interface this agent implements, and the request runs in a
 * coroutine wrapped in subscribeLoading. onCreate reads the isFromMakeSure argument, and that flag
 * decides what a success does: it either refreshes the activity-scoped real-name list or returns
 * the new record to the calling page.
 */
package com.pellalix.usercenter.realname.agent

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.ext.pop
import app.realname.cell2.AddRealNameCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.RealNameModel
import com.pellalix.viewmodel.business.viewmodel.RealNameViewModel
import com.pellalix.viewmodel.business.viewmodel.WebViewViewModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch
import me.yokeyword.fragmentation.SupportFragment

class AddRealNameAgent(
    fra: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<AddRealNameCell>(
    fra,
    bridge,
    pageContainer
), AddRealNameCell.AddRealNameListener {
    //是否是再订单结算页进来的
    private var isFromOrder: Boolean = false

    /**
     * Passing this agent as the listener is what routes the cell's submit to addRealName.
     */
    override fun initCellInterface(): AddRealNameCell {
        return AddRealNameCell(context, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any value of 1 or more counts as coming from the order page. A missing key or a missing
        // arguments bundle gives 0, which means false.
        isFromOrder = (hostFragment.arguments?.getInt("isFromMakeSure", 0) ?: 0) >= 1
    }

    /**
     * The view model is scoped to the host activity rather than this fragment, so any fragment in
     * that activity gets the same instance.
     */
    private val mRealNameViewModel by lazy {
        ViewModelProvider(fragment.requireActivity())[RealNameViewModel::class.java]
    }

    override fun addRealName(realName: String, idNo: String, default: Int) {
        launch {
            subscribeLoading {
                UserCenterApi.addRealName(
                    realName, idNo, default
                )
            }.let {
                if (it.isSuccess) {
                    ToastUtil.instance.show("添加成功")
                    // When opened from the order page, this refreshes the shared web view model
                    // instead of the real-name list and hands the new record back to the order
                    // page. The context must be a FragmentActivity.
                    if (isFromOrder) {
                        (context as FragmentActivity).let { activity ->
                            ViewModelProvider(activity)[WebViewViewModel::class.java].refresh()
                        }
                        (fragment as SupportFragment).setFragmentResult(Activity.RESULT_OK, Bundle().apply {
                            // If the result or its userInfoId is null, the id falls back to an
                            // empty string and the record is still returned.
                            putParcelable("VALUE_USER_INFO", RealNameModel(it.result?.userInfoId ?: "", realName, idNo, default))
                        })
                    } else {
                        mRealNameViewModel.refreshRealNameList(true)
                    }
                    // Both success paths close this page. On failure the page stays open and shows
                    // the returned message instead.
                    pop()
                } else {
                    ToastUtil.instance.show(it.msg)
                }
            }
        }
    }
}
