/*
 * Shows the shopping cart page: cart rows come from the agent modules of ShoppingCartShieldConfig
 * placed in the layout's agent container, while a fragment-scoped ShoppingCartViewModel drives the
 * header, totals and bottom bar through LiveData. The view is inflated in onCreateView and bound
 * in onViewCreated, and the observers and click handlers are attached in onActivityCreated, which
 * runs after onViewCreated and so can use the binding. Each item count is also pushed to an
 * activity-scoped CartViewModel, so other screens in the same activity see it.
 */
package com.pellalix.niplaceorder.shoppingcart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.shield.shoppingcart.ShoppingCartShieldConfig
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.setDrawableLeft
import app.ext.jumpMain
import app.ext.startFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.FragmentShoppingCartBinding
import com.pellalix.niplaceorder.shoppingcart.component.ShoppingCartViewModel
import com.pellalix.viewmodel.business.viewmodel.CartViewModel
import com.evdalin.common.shield.fragment.AbsBaseFragment
import me.gujun.android.span.span

@Route(path = "/shopping_cart/list")
class ShoppingCartFragment : AbsBaseFragment() {

    /**
     * Scoped to this fragment and created on first access.
     */
    private val shoppingCartViewModel by lazy {
        ViewModelProvider(this).get(ShoppingCartViewModel::class.java)
    }
    /**
     * Scoped to the host activity, so each fragment in that activity gets this same instance.
     */
    private val cartViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CartViewModel::class.java)
    }
    /**
     * Assigned in onViewCreated; reading it before then throws.
     */
    private lateinit var mBinding: FragmentShoppingCartBinding

    /**
     * Supplies the agent modules that the base class places into the container set at the end of
     * onActivityCreated.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(ShoppingCartShieldConfig())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A positive count shows the count text and hides the mask and the empty layout, so a
        // count of 3 becomes "共 3 件商品". Zero or a negative count hides the mask and shows the
        // empty layout.
        shoppingCartViewModel.observeItemCount().observe(viewLifecycleOwner, { itemCount ->
            cartViewModel.setCartCount(itemCount)
            if (itemCount > 0) {
                mBinding.tvAllCount.text = "共 ${if (itemCount == 0) "--" else itemCount} 件商品"
                mBinding.flMask.visibility = View.GONE
                mBinding.layoutEmpty.visibility = View.GONE
            } else {
                mBinding.flMask.visibility = View.GONE
                mBinding.layoutEmpty.visibility = View.VISIBLE
            }
        })
        // True switches to manage mode, where pull-to-refresh is off, the totals row is hidden and
        // both labels change. False restores the refresh and the checkout labels.
        shoppingCartViewModel.observeDeleteStatus().observe(viewLifecycleOwner, { deleteStatus ->
            if (deleteStatus) {
                mBinding.refreshLayout.setEnableRefresh(false)
                mBinding.llMoneyRoot.visibility = View.GONE
                mBinding.tvManage.text = "完成"
                mBinding.btManager.text = "删除"
            } else {
                mBinding.refreshLayout.setEnableRefresh(true)
                mBinding.llMoneyRoot.visibility = View.VISIBLE
                mBinding.tvManage.text = "管理"
                mBinding.btManager.text = "结算"
            }

        })
        // Only the left drawable changes; the label text stays as it is.
        shoppingCartViewModel.observeSelectAll().observe(viewLifecycleOwner, { selectAll ->
            if (selectAll) {
                mBinding.tvSelectAll.setDrawableLeft(R.drawable.icon_select_sel)
            } else {
                mBinding.tvSelectAll.setDrawableLeft(R.drawable.icon_select_nor)
            }
        })
        // Builds a span of the plain label plus "¥" and the amount in the colour colorC82519, so
        // 12.5 becomes "合计: ¥12.5".
        shoppingCartViewModel.observeAllMoney().observe(viewLifecycleOwner, { allMoney ->
            val allMoneySpan = span {
                span("合计: ")
                span("¥$allMoney") {
                    textColor = ColorUtil.getColor(R.color.colorC82519)
                }
            }
            allMoneySpan.build()
            mBinding.tvAllPrice.text = allMoneySpan
        })
        // An empty string hides the whole details layout rather than showing a zero discount.
        shoppingCartViewModel.observeDiscountMoney().observe(viewLifecycleOwner, { discountMoney ->
            if (discountMoney.isEmpty()) {
                mBinding.layoutDetails.visibility = View.GONE
            } else {
                mBinding.tvDiscount.text = "已优惠 ¥$discountMoney"
                mBinding.layoutDetails.visibility = View.VISIBLE
            }
        })
        mBinding.tvManage.setOnClickListener {
            shoppingCartViewModel.syncSelection(requireContext())
        }
        mBinding.tvSelectAll.setOnClickListener {
            shoppingCartViewModel.toggleSelectAll(requireContext())
        }
        // The view model decides whether to invoke the callback, and its argument is passed on as
        // the data for the order confirmation route.
        mBinding.btManager.setOnClickListener {
            shoppingCartViewModel.checkoutSelected(requireContext()) {
                startFragment("/order/confirm", it)
            }
        }
        // A second binding on the same root view, used only to hand the agent container to the
        // base class.
        val agent =  FragmentShoppingCartBinding.bind(requireView())
        setAgentContainerView(agent.agentContainer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here; the parent attaches the returned view.
        return FragmentShoppingCartBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding = FragmentShoppingCartBinding.bind(view)
        // Without arguments, as when opened through the route path, the key is missing and the
        // back button shows. Only newInstance() (the main page's cart tab) passes false, which hides it.
        val isNotFromHome = arguments?.getBoolean("CART_LIST_NOT_FROM_HOME", true) ?: true
        setPageTitle("购物车")
        showBackButton(isNotFromHome)
        mBinding.btGoMain.setOnClickListener {
            jumpMain()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Passes false for CART_LIST_NOT_FROM_HOME, so a fragment made here hides the back button.
     */
    companion object {
        @JvmStatic
        fun newInstance(): ShoppingCartFragment {
            return ShoppingCartFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("CART_LIST_NOT_FROM_HOME", false)
                }
            }
        }
    }

}
