/*
 * Loads product detail data for the page and publishes the result on the whiteboard under
 * KEY_PRODUCT_DETAIL, where the content agent reads it. onCreate reads the item id, activity id
 * and isDetonation flag from the fragment arguments, then starts the first load. Later loads come
 * from an address change, from the EVENT_ADD_PRICE event, and from the retry listeners on the
 * error view. Each load reads the current dispatch address and calls the product API. On success
 * it clears any error view and publishes the result. On failure it swaps in a network or generic
 * error view and shows the message.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.viewmodel.AddressViewModel
import com.evdalin.common.shield.agent.CommonLightAgent
import com.evdalin.common.view.StateView
import app.common.util.subscribeEvent
import aggregate.search.shield.config.ProductDetailAgentConfig
import app.common.module.base.api.ProductApi
import app.session.UserSessionManager
import kotlinx.coroutines.launch

class ProductDetailControlAgent(
    fragment: Fragment?,
    runtime: DriverInterface?,
    container: PageContainerInterface<*>?
) :
    CommonLightAgent(fragment, runtime, container) {

    private var productId: String = ""
    private var activityId: String = ""
    /**
     * True only when the isDetonation argument equals 2. A missing argument defaults to 1, which
     * gives false.
     */
    var isHotProduct = false
    private var stateView: StateView? = null
    private var province = ""
    private var city = ""

    private val viewModel by lazy {
        ViewModelProvider(hostFragment.requireActivity()).get(
            AddressViewModel::class.java
        )
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        fragment?.arguments?.run {
            productId = getString("itemId") ?: ""
            activityId = getString("activityId") ?: ""
            isHotProduct = getInt("isDetonation", 1) == 2
        }


        viewModel.addressChangeEvent.observe(hostFragment.viewLifecycleOwner, Observer<Void?> {
            initData(true)
        })


        fragment.subscribeEvent("EVENT_ADD_PRICE") {
            initData(false)
        }


        //初始数据加载
        initData(false)
    }

    /**
     * When needLoading is true the load runs inside subscribeLoadingMain. Address changes and both
     * retry listeners pass true, while the first load and the add-price event pass false.
     */
    private fun initData(needLoading: Boolean) {
        launch {
            if (needLoading) {
                subscribeLoadingMain {
                    loadProductData()
                }
            } else {
                loadProductData()
            }
        }
    }

    /**
     * 商品详情接口，加载数据
     */
    suspend fun loadProductData() {
        // If the session has no dispatch address, province and city keep the values from the
        // previous load, or empty strings on the first load.
        val dispatchAddress = UserSessionManager.getDispatchAddress()
        if (dispatchAddress != null) {
            province = dispatchAddress.province
            city = dispatchAddress.city
        }

        val entity = ProductApi.fetchProductDetail(activityId, productId, province, city)
        if (entity.isSuccess) {
            stateView?.remove()
            stateView = null
            whiteBoard?.putParcelable("KEY_PRODUCT_DETAIL", entity.result)
        } else {
            // The new error view is attached before the old one is removed, so a repeated failure
            // replaces the previous view instead of adding a second one.
            val oldView = this.stateView
            stateView = if (entity.isNetworkUnavailable()) {
                StateView.createNetworkErrorView(
                    context,
                    RetryOnClickListener(this)
                )
            } else {
                StateView.createErrorView(
                    context,
                    RetryOnErrorClickListener(this)
                )
            }
            getRefreshViewContainer()?.run {
                stateView?.attachTo(this)
            }
            oldView?.remove()
            entity.error?.let {
                LogUtil.instance.logThrowable(it)
            }
            ToastUtil.instance.show(entity.msg)
        }
    }


    class RetryOnClickListener(private val agent: ProductDetailControlAgent) : View.OnClickListener {

        override fun onClick(v: View?) {
            agent.initData(true)
        }

    }

    class RetryOnErrorClickListener(
        private val agent: ProductDetailControlAgent
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            agent.initData(true)
        }
    }


    override fun generaterConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(ProductDetailAgentConfig())
    }
}
