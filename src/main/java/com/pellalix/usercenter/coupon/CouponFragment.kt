/*
 * Shows the user's coupons filtered by two independent selectors: a three-column type grid sets
 * couponType and a status tab strip sets couponStatus. Every selection change, every
 * pull-to-refresh and the first start call CouponViewModel.doRequestCouponListRefresh with the
 * current pair. The fragment reacts only through LiveData: the coupons list fills
 * CouponListAdapter, while the refresh and load-status streams end the refreshLayout animations.
 * Brand-coupon rows open a dialog listing the applicable brands when their more icon is tapped.
 */
package com.pellalix.usercenter.coupon

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.usercenter.R
import com.pellalix.usercenter.coupon.adapter.CouponListAdapter
import com.pellalix.usercenter.coupon.adapter.CouponTypeAdapter
import com.pellalix.usercenter.coupon.adapter.CouponTypeUIModel
import com.pellalix.usercenter.databinding.FragmentCouponBinding
import com.pellalix.viewmodel.business.model.MyCouponModel
import com.pellalix.viewmodel.business.model.TabModel
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.view.GridDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import me.gujun.android.span.span

@Route(path = "/usercenter/coupon")
class CouponFragment : CommonFragment() {

    /**
     * Created on first use and scoped to this fragment, so the same instance and its coupons
     * LiveData outlive a re-created view.
     */
    private val mCouponViewModel by lazy {
        ViewModelProvider(this).get(CouponViewModel::class.java)
    }

    private val typeAdapter = CouponTypeAdapter()
    private val listAdapter = CouponListAdapter()

    //0全部,1品牌券,2商品券
    private var couponType = 0

    //0未使用,1已使用,2已过期
    private var couponStatus = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Binds to the view returned by onCreateView, because that inflate result is not kept, so
        // all list and tab setup happens here after the view exists.
        val binding = FragmentCouponBinding.bind(requireView()).apply {
            //分类列表
            setupTypeList(this)
            //状态列表
            setupStatusTabs(this)
            //优惠券列表
            renderCouponList(this)
            // Pull-to-refresh passes needLoading false, so no loading dialog covers the refresh
            // header; the type and status are read at the moment of the pull.
            refreshLayout.setOnRefreshListener { mCouponViewModel.doRequestCouponListRefresh(requireContext(), false, couponType, couponStatus) }
        }
        //刷新状态监听
        mCouponViewModel.observeRefreshStatus().observe(viewLifecycleOwner, LoadStateObserver(binding))
        //加载状态监听
        mCouponViewModel.observeLoadStatus().observe(viewLifecycleOwner, FinishStatusObserver(binding))
        //数据回调
        mCouponViewModel.coupons.observe(viewLifecycleOwner, object : Observer<List<MyCouponModel>> {
            override fun onChanged(list: List<MyCouponModel>) {
                // The list is replaced wholesale on each emission; when it is empty the
                // empty-state layout is installed so the list area is not blank.
                listAdapter.setList(list)
                if (list.isEmpty()) {
                    listAdapter.setEmptyView(R.layout.cell_my_coupon_empty)
                }
            }
        })
        //加载优惠券列表
        mCouponViewModel.doRequestCouponListRefresh(requireContext(), true, couponType, couponStatus)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentCouponBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setWhiteTitle("我的优惠券")
    }

    /**
     * Grid positions 0, 1 and 2 are used directly as couponType, so the label order here must
     * match the type codes the ViewModel checks: 0 all, 1 brand, 2 product.
     */
    private fun setupTypeList(binding: FragmentCouponBinding) {
        val data = ArrayList<CouponTypeUIModel>()
        data.add(CouponTypeUIModel("全部"))
        data.add(CouponTypeUIModel("品牌优惠券"))
        data.add(CouponTypeUIModel("商品券"))
        binding.typeRecyclerView.apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            addItemDecoration(
                GridDividerItemDecoration(
                    DensityUtil.dpToPx(5),
                    DensityUtil.dpToPx(30), 0
                )
            )
            adapter = typeAdapter
        }
        typeAdapter.setList(data)
        // Highlights the tapped cell, then reloads with the loading dialog while keeping the
        // current status tab.
        typeAdapter.setOnItemClickListener { _, _, position ->
            typeAdapter.setSelectedPosition(position)
            couponType = position
            mCouponViewModel.doRequestCouponListRefresh(requireContext(), true, couponType, couponStatus)
        }
    }

    private fun renderCouponList(binding: FragmentCouponBinding) {
        binding.couponRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(requireContext()).color(Color.TRANSPARENT)
                    .size(DensityUtil.dpToPx(10)).build()
            )
            adapter = listAdapter
        }
        // Only the iv_more view inside a row reports child clicks; other views in the row never
        // reach the listener below.
        listAdapter.addChildClickViewIds(R.id.iv_more)
        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = listAdapter.data[position]
            //品牌优惠券条目
            if (adapter.getItemViewType(position) == 1) {
                // Only rows whose view type is 1 react, matching the multiType 1 the ViewModel
                // gives brand coupons; a null brandName yields an empty dialog body.
                if (view.id == R.id.iv_more) {
                    val dialog = NormalDialog(requireContext())
                    dialog.setTitle("适用品牌")
                    dialog.setContent(item.brandName ?: "")
                    dialog.setCancelable(true)
                    // The confirm label is built as a span so it can carry the colorC82519 text
                    // colour.
                    val spannableString = span {
                        span("我知道了") {
                            textColor = ColorUtil.getColor(R.color.colorC82519)
                        }
                    }
                    spannableString.build()
                    dialog.setConfirmBtnText(spannableString)
                    dialog.showDialog()
                }
            }
        }
    }

    /**
     * Tab positions 0 to 2 become couponStatus directly (unused, used, expired) and are passed
     * unchanged to both coupon requests.
     */
    private fun setupStatusTabs(binding: FragmentCouponBinding) {
        val data = ArrayList<CustomTabEntity>()
        data.add(TabModel("未使用", 0, 0))
        data.add(TabModel("已使用", 0, 0))
        data.add(TabModel("已过期", 0, 0))
        binding.statusTabs.setTabData(data)
        binding.statusTabs.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                couponStatus = position
                mCouponViewModel.doRequestCouponListRefresh(requireContext(), true, couponType, couponStatus)
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    /**
     * Ignores the emitted value: any refresh-status emission, which the ViewModel posts after
     * every completed request, stops the refresh header.
     */
    class LoadStateObserver(private val binding: FragmentCouponBinding) : Observer<Boolean> {
        override fun onChanged(t: Boolean) {
            binding.refreshLayout.finishRefresh()
        }
    }

    /**
     * True means more pages may follow and only ends the footer animation; false ends it and marks
     * the list as having no more data.
     */
    class FinishStatusObserver(private val binding: FragmentCouponBinding) : Observer<Boolean> {
        override fun onChanged(finishStatus: Boolean) {
            if (finishStatus) binding.refreshLayout.finishLoadMore()
            else binding.refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
