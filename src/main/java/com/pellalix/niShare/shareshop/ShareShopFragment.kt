/*
 * Runs a shop-sharing screen with two tabs, an H5 link tab and a mini program tab, above a
 * horizontal poster carousel. onViewCreated binds the views and builds the carousel.
 * onEnterAnimationEnd then fetches both share-info entities, wires the share buttons only if both
 * requests succeed, and fills the carousel for the current tab. tabIndex picks the tab, and
 * h5Posters and miniPosters cache each tab's poster URLs, which autoShare swaps into the one
 * shared adapter. Each share button builds ShareParams from the cached entities or from the poster
 * under the carousel's current position.
 */
package com.pellalix.niShare.shareshop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.PagerSnapHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.leochuan.ScaleLayoutManager
import com.pellalix.niShare.fragment.adapter.ShareAggregationAdapter
import com.pellalix.nishare.R
import com.pellalix.nishare.databinding.FragmentShareShopBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.ShareDialog
import com.pellalix.share.bean.ShareParams
import com.pellalix.viewmodel.business.api.RobotPosterResponse
import com.pellalix.viewmodel.business.model.ShareShopH5ResultEntity
import com.pellalix.viewmodel.business.model.ShareShopMiniResultEntity
import com.evdalin.common.base.NiFragment
import app.core.config.poster.PosterConfig
import app.core.model.business.env.AppEnvironment
import app.api.H5ParamRepository
import app.api.PosterRepository
import app.placeorder.colors.ColorUtil
import app.share2.ShareService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

@Route(path = "/share/shop")
class ShareShopFragment : NiFragment() {
    /**
     * Null before onViewCreated and after onDestroy. Every user reads it with ?. or returns early,
     * so calls outside that window do nothing.
     */
    private var binding: FragmentShareShopBinding? = null
    /**
     * 0 selects the H5 tab and any other value selects the mini tab. It lives on the fragment
     * rather than the view, so a recreated view reopens on the last chosen tab.
     */
    private var tabIndex = 0
    /**
     * Set only when both share-info requests succeed. Until then the share listeners that read
     * these fields are not attached.
     */
    private var h5Result: ShareShopH5ResultEntity? = null
    private var miniResult: ShareShopMiniResultEntity? = null
    /**
     * One adapter serves both tabs. autoShare replaces its list with the active tab's cache.
     */
    private val adapter = ShareAggregationAdapter()
    /**
     * Empty means that tab has no posters yet, either not generated or last attempt failed, so
     * autoShare will try again.
     */
    private val h5Posters = mutableListOf<String>()
    private val miniPosters = mutableListOf<String>()

    override fun getStatusBarView(): View? {
        return binding?.llToolbar?.statusBar?.root
    }

    /**
     * Reads the position from ScaleLayoutManager. It falls back to 0 when there is no binding or
     * the layout manager is another type.
     */
    private val currentPageIndex: Int
        get() {
            val manager = binding?.rvPoster?.layoutManager
            val scaleManager = manager as? ScaleLayoutManager
            return scaleManager?.getCurrentPosition() ?: 0
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is not kept here. onViewCreated binds the returned root again.
        return FragmentShareShopBinding.inflate(inflater, container, false).root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the fragment-owned adapter before the binding reference is dropped.
        binding?.rvPoster?.setAdapter(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentShareShopBinding.bind(view)
        binding?.let {
            it.llToolbar.tvTitle.text = "分享店铺"
            it.llToolbar.ivBack.setOnClickListener {
                requireActivity().onBackPressed()
            }
            if (tabIndex == 0) {
                showH5Tab()
            } else {
                showMiniTab()
            }
            it.rvPoster.apply {
                layoutManager = ScaleLayoutManager(requireContext(), 0)
                adapter = this@ShareShopFragment.adapter
                // No off-screen views are cached, so every item scrolled back in is rebound by the
                // adapter.
                setItemViewCacheSize(0)
            }
            // Snapping keeps one poster centred, which is the item currentPageIndex reports to the
            // poster share buttons.
            PagerSnapHelper().attachToRecyclerView(it.rvPoster)
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The two info requests run one after the other, not in parallel. autoShare runs whatever
        // their outcome, so posters still load when the info fails, but the share buttons stay
        // inert.
        launch {
            showLoading()
            val miniRes = H5ParamRepository.getShopMiniShareInfo()
            val h5Res = H5ParamRepository.getShopH5ShareInfo()
            // The mini result is checked first, so if both requests fail only the mini error
            // message is shown.
            if (miniRes.isSuccess) {
                if (h5Res.isSuccess) {
                    h5Result = h5Res.result as ShareShopH5ResultEntity?
                    miniResult = miniRes.result as ShareShopMiniResultEntity?
                    setupClickListeners()
                } else {
                    ToastUtil.show(h5Res.msg)
                }
            } else {
                ToastUtil.show(miniRes.msg)
            }
            autoShare()
            dismissLoading()
        }
    }

    private fun setupClickListeners() {
        val b = binding ?: return
        b.layoutShareWaySelector.llShareH5.setOnClickListener {
            launch {
                // tabIndex must change before autoShare, because autoShare reads it to choose
                // which cache and siteType to use.
                tabIndex = 0
                showH5Tab()
                autoShare()
            }
        }
        b.layoutShareWaySelector.llShareMini.setOnClickListener {
            launch {
                tabIndex = 1
                showMiniTab()
                autoShare()
            }
        }
        b.layoutShareH5Bottom.llShareShortUrl.setOnClickListener {
            launch {
                // Does nothing until the H5 info is loaded or when the short URL is missing or
                // empty.
                val h5 = h5Result ?: return@launch
                val shortUrl = h5.item?.h5_short_url ?: ""
                if (shortUrl.isNotEmpty()) {
                    val params = ShareParams().apply {
                        sharePattern = 2
                        shareType = 5
                        shareWebPageUrl = shortUrl
                    }
                    ShareService().shareWithCallback(requireContext(), params)
                }
            }
        }
        b.layoutShareH5Bottom.llShareWebPage.setOnClickListener {
            launch {
                // Needs both entities: title, text and logo come from the mini result and the link
                // comes from the H5 result.
                val entity = miniResult ?: return@launch
                val h5 = h5Result ?: return@launch
                val url = h5.item?.h5_url ?: ""
                if (url.isNotEmpty()) {
                    val params = ShareParams().apply {
                        sharePattern = 2
                        shareType = 1
                        shareTitle = entity.shopName ?: ""
                        shareContent = entity.shareDoc ?: ""
                        shareLogoUrl = entity.shareImg ?: ""
                        shareWebPageUrl = url
                    }
                    ShareDialog.showH5Share(requireContext(), params)
                }
            }
        }
        b.layoutShareH5Bottom.llSharePoster.setOnClickListener {
            launch {
                val data = adapter.data
                if (data.isEmpty()) return@launch
                val index = currentPageIndex
                // Guards against a position past the list. For example, index 5 with 3 posters
                // falls back to the first poster.
                val url = data.getOrNull(index) ?: data.firstOrNull() ?: ""
                if (url.isNotEmpty()) {
                    val params = ShareParams().apply {
                        sharePattern = 1
                        shareType = 1
                        shareImageUrl = url
                    }
                    ShareDialog.showPosterShare(requireContext(), params)
                }
            }
        }
        b.layoutShareMiniBottom.llShareMiniProgram.setOnClickListener {
            launch {
                // The same url_path fills both shareWebPageUrl and sharePath, and the title is the
                // share text, not the shop name.
                val entity = miniResult ?: return@launch
                val params = ShareParams().apply {
                    sharePattern = 3
                    shareType = 1
                    shareWithShareTicket = true
                    shareWebPageUrl = entity.minWechatQrcodeUrl?.url_path ?: ""
                    shareHdImageData = entity.shareImg ?: ""
                    shareUserName = AppEnvironment.instance().getUserName()
                    sharePath = entity.minWechatQrcodeUrl?.url_path ?: ""
                    shareTitle = entity.shareDoc ?: ""
                }
                ShareService().shareWithCallback(requireContext(), params)
            }
        }
        b.layoutShareMiniBottom.llSharePoster.setOnClickListener {
            launch {
                // Identical to the H5 poster button. Because the adapter always holds the active
                // tab's list, the poster shared matches the visible tab.
                val data = adapter.data
                if (data.isEmpty()) return@launch
                val index = currentPageIndex
                val url = data.getOrNull(index) ?: data.firstOrNull() ?: ""
                if (url.isNotEmpty()) {
                    val params = ShareParams().apply {
                        sharePattern = 1
                        shareType = 1
                        shareImageUrl = url
                    }
                    ShareDialog.showPosterShare(requireContext(), params)
                }
            }
        }

    }

    /**
     * Highlights the H5 label, description and indicator, dims the mini ones, and shows only the
     * H5 bottom bar. showMiniTab mirrors it exactly.
     */
    private fun showH5Tab() {
        val b = binding ?: return
        b.layoutShareWaySelector.tvShareH5.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        b.layoutShareWaySelector.tvShareH5Desc.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        b.layoutShareWaySelector.tvShareH5Indicator.visibility = View.VISIBLE
        b.layoutShareWaySelector.tvShareMini.setTextColor(ColorUtil.getColor(R.color.color333333))
        b.layoutShareWaySelector.tvShareMiniDesc.setTextColor(ColorUtil.getColor(R.color.color666666))
        b.layoutShareWaySelector.tvShareMiniIndicator.visibility = View.INVISIBLE
        b.layoutShareH5Bottom.root.visibility = View.VISIBLE
        b.layoutShareMiniBottom.root.visibility = View.GONE
    }

    private fun showMiniTab() {
        val b = binding ?: return
        b.layoutShareWaySelector.tvShareMini.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        b.layoutShareWaySelector.tvShareMiniDesc.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        b.layoutShareWaySelector.tvShareMiniIndicator.visibility = View.VISIBLE
        b.layoutShareWaySelector.tvShareH5.setTextColor(ColorUtil.getColor(R.color.color333333))
        b.layoutShareWaySelector.tvShareH5Desc.setTextColor(ColorUtil.getColor(R.color.color666666))
        b.layoutShareWaySelector.tvShareH5Indicator.visibility = View.INVISIBLE
        b.layoutShareH5Bottom.root.visibility = View.GONE
        b.layoutShareMiniBottom.root.visibility = View.VISIBLE
    }

    // Posters are generated once per tab and reused afterwards
    private suspend fun autoShare() {
        // On failure the cache stays empty and the adapter receives an empty list, which clears
        // the previous tab's posters. The next visit to this tab retries generation.
        if (tabIndex == 0) {
            if (h5Posters.isEmpty()) {
                subscribeLoading {
                    // siteType 1 is requested for the H5 tab and 0 for the mini tab.
                    val posters = generatePoster(1)
                    if (posters.isEmpty()) {
                        ToastUtil.show("海报生成失败")
                    } else {
                        h5Posters.clear()
                        h5Posters.addAll(posters)
                    }
                    // The adapter is given the cache list itself rather than a copy of posters.
                    adapter.setList(h5Posters)
                }
            } else {
                adapter.setList(h5Posters)
            }
        } else {
            if (miniPosters.isEmpty()) {
                subscribeLoading {
                    val posters = generatePoster(0)
                    if (posters.isEmpty()) {
                        ToastUtil.show("海报生成失败")
                    } else {
                        miniPosters.clear()
                        miniPosters.addAll(posters)
                    }
                    adapter.setList(miniPosters)
                }
            } else {
                adapter.setList(miniPosters)
            }
        }
    }

    // Requests one poster per poster code in parallel and keeps the non-empty results
    private suspend fun generatePoster(siteType: Int): List<String> {
        // Starts one IO coroutine per poster code, all running at the same time. They are children
        // of the calling coroutine's scope, so they share its lifetime.
        val callbacks = PosterConfig.getPosterCodes().map { posterCode ->
            async(Dispatchers.IO) {
                PosterRepository.createRobotPoster(
                    posterCode,
                    "",
                    "",
                    "image",
                    siteType,
                    "",
                    true,
                    true
                )
            }
        }
        // awaitAll returns results in the order of the poster codes, so posters appear in that
        // order. If any request throws, awaitAll throws instead of returning.
        val res = callbacks.awaitAll()
        val list = mutableListOf<String>()
        res.forEach { result ->
            if (result.isSuccess) {
                // Failed results and empty paths are dropped, so the list can be shorter than the
                // code list. For example, 3 codes with one failure give 2 posters, and all failing
                // gives an empty list, which autoShare reports.
                val poster = result.result as RobotPosterResponse?
                val path = poster?.data ?: ""
                if (path.isNotEmpty()) {
                    list.add(path)
                }
            }
        }
        return list
    }

}
