/*
 * Product detail screen reached through the /item/detail route. Its body is a single
 * ProductDetailAggregate inside a toolbar container with a fixed title. Once the view exists, it
 * starts the view model's countdown and turns off pull-to-refresh. It also retitles the toolbar
 * with the brand name whenever a ProductDetailModel appears on the whiteboard under
 * KEY_PRODUCT_DETAIL.
 */
package com.pellalix.niItem.product_detail

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.pellalix.viewmodel.business.viewmodel.ItemDetailsViewModel
import com.evdalin.common.shield.fragment.AbsBaseFragment

import app.base.agent.detail.ProductDetailAggregate
import app.ui.pagecontainer.ToolbarPageContainer

@Route(path = "/item/detail")
class ProductDetailFragment : AbsBaseFragment() {

    @JvmField
    @Autowired(name = "isDetonation")
    var detonation = 0

    @JvmField
    @Autowired(name = "activityId")
    var activityId = "0"

    @JvmField
    @Autowired(name = "itemId")
    var itemId = "0"

    /**
     * Created on first use and scoped to this fragment, so repeated reads return the same
     * instance.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(ItemDetailsViewModel::class.java) }

    companion object {
    }

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(ProductDetailAggregate())
    }

    override fun initializePageContainer(): PageContainerInterface<*>? {
        return ToolbarPageContainer(this, "商品详情")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        itemDetailsViewModel.startCountDown()
        smartRefreshLayout?.setEnableRefresh(false)
        whiteBoard?.getObservable("KEY_PRODUCT_DETAIL")?.subscribe { it ->
            if (it is ProductDetailModel) {
                setWhiteTitle("${it.brandName.orEmpty()}")
            }
        }
    }

    private val itemDetailsViewModel: ItemDetailsViewModel
        get() {
            return viewModel
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
