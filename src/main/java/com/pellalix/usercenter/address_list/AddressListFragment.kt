/*
 * Shows the address list page, reachable at /usercenter/address/list, with agents from
 * AddressListAgentConfig. Once the view exists, both the keyboard's search action and the search
 * button hide the keyboard and write the search box text to the shared whiteboard under "Search",
 * where the page's agents can read it. The add button opens the add-address route. orderGroupNo is
 * filled from the fragment arguments by the ARouter injector.
 */
package com.pellalix.usercenter.address_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import app.address.AddressListAgentConfig
import app.ext.startFragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.allen.library.SuperButton
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.usercenter.R
import com.evdalin.common.shield.fragment.AbsBaseFragment
import app.placeorder.colors.hideSoftKeyboard
import kotlin.jvm.JvmField

/**
 *
 * 地址列表页面
 */
@Route(path = "/usercenter/address/list")
class AddressListFragment : AbsBaseFragment() {

    companion object {}

    override fun getAgentConfigs(): ArrayList<AgentListConfig>? {
        return arrayListOf(AddressListAgentConfig())
    }

    @Autowired(name = "orderGroupNo")
    @JvmField
    var orderGroupNo = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_address_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPageTitle("地址列表")
        setAgentContainerView(refreshListView)
        // Only IME_ACTION_SEARCH publishes the query. Any other editor action passes straight
        // through.
        requireView().findViewById<AppCompatEditText>(R.id.et_search_content)
            .setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard(
                        listOf(
                            requireView().findViewById<View>(R.id.et_search_content)
                        )
                    )
                    // The text is read again at publish time, so it holds the current query. The
                    // safe call skips publishing when there is no whiteboard.
                    whiteBoard?.putString(
                        "Search",
                        requireView().findViewById<AppCompatEditText>(R.id.et_search_content).text.toString()
                    )
                }
                // Returning false even after a search leaves the action unconsumed, so the
                // editor's default handling still runs.
                return@setOnEditorActionListener false
            }

        requireView().findViewById<SuperButton>(R.id.bt_search).setOnClickListener {
            hideSoftKeyboard(
                listOf(
                    requireView().findViewById<View>(R.id.et_search_content)
                )
            )
            // This mirrors the IME path, so the button and the keyboard give agents identical
            // "Search" input.
            whiteBoard?.putString(
                "Search",
                requireView().findViewById<AppCompatEditText>(R.id.et_search_content).text.toString()
            )
        }
        requireView().findViewById<SuperButton>(R.id.bt_add_address).setOnClickListener {
            // The add-address route opens without arguments, so orderGroupNo is not passed on.
            startFragment(
                "/usercenter/address/add"
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
