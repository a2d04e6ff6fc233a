/*
 * Builds a share-settings screen where a product's share posters are generated and browsed in a
 * snapping gallery, with five tabs that mirror the gallery position. Loading first fetches the
 * product detail once, then generateSharePosters makes one poster per code in
 * PlatformFlags.ItemTabSelector.shareTypes, and showPosters hands the results to the adapter.
 * Posters are cached in memory in two maps, one for siteType 0 and one for any other value, keyed
 * by the QR-code and shop toggles, so a combination already seen skips generation. The share way,
 * the two toggles and the selected tab are read from PlatformFlags at start and written back: the
 * tab on every scroll or tab tap, the rest in onDestroyView.
 */
package com.pellalix.niShare.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.leochuan.GalleryLayoutManager
import com.pellalix.niShare.fragment.adapter.ShareAggregationAdapter
import com.pellalix.nishare.R
import com.pellalix.nishare.databinding.FragmentItemShareSettingBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.evdalin.common.base.CommonFragment
import app.core.share.config.PlatformFlags
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.core.model.business.env.AppEnvironment
import app.api.PosterRepository
import app.api.ProductRepository
import app.common.util.setVisible
import com.allen.library.shape.ShapeBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

@Route(path = "/share/setting/transmit")
class ItemShareSettingFragment : CommonFragment() {
    //传站点
    private var siteType: Int = 0
    /**
     * Only ever checked for null: a non-null value means the detail fetch already succeeded, so
     * later loads skip it. Nothing else reads it.
     */
    private var productDetail: ProductDetailModel? = null
    /**
     * Kept as a field, so it outlives the view; onDestroyView detaches it from the RecyclerView.
     */
    private val adapter = ShareAggregationAdapter()

    /**
     * Starts from the persisted index when the fragment is constructed. Tab taps and gallery
     * scrolling then keep it in step with PlatformFlags.
     */
    private var selectedIndex = PlatformFlags.ItemTabSelector.selectedIndex

    /**
     * Filled by ARouter injection, but onActivityCreated overwrites both IDs from the arguments
     * bundle, using "" when a key is missing.
     */
    @Autowired(name = "activityId")
    @JvmField
    var mActivityId: String = ""

    @Autowired(name = "itemId")
    @JvmField
    var mItemId: String = ""

    // 保存商品的二维码需求
    private var showQrCode: Boolean = true

    // 保存商品的店铺位置需求
    private var showShop: Boolean = true

    // 位于选中的位置
    private var scrolledToInitial = false

    /**
     * Two caches are needed because siteType 0 and any other siteType produce different posters
     * for the same toggles. With both toggles on, each map holds its list under "true-true".
     */
    private val posterCacheForSiteZero = mutableMapOf<String, List<String>>()
    private val posterCacheForSiteOther = mutableMapOf<String, List<String>>()

    /**
     * Yields one of four keys, e.g. showQrCode=true and showShop=false give "true-false".
     */
    private fun buildCacheKey(): String {
        return "$showQrCode-$showShop"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setWhiteTitle("转发设置")

        // When arguments is null, this block is skipped. The IDs keep their injected values, and
        // the toggles and siteType keep their defaults (true, true, 0) instead of the persisted
        // ones.
        arguments?.run {
            mActivityId = getString("activityId") ?: ""
            mItemId = getString("itemId") ?: ""

            if (AppEnvironment.instance().isDebug()) {
                LogUtil.logMessage("mActivityId = $mActivityId")
                LogUtil.logMessage("mItemId = $mItemId")
            }

            showQrCode = PlatformFlags.ItemTabSelector.showQrCode
            showShop = PlatformFlags.ItemTabSelector.showShop
            siteType = PlatformFlags.ItemTabSelector.siteType
        }

        // The view made in onCreateView is rebound here. The binding created there is not kept.
        mBinding = FragmentItemShareSettingBinding.bind(requireView())

        mBinding.run {
            layoutTheme.setVisible(true)

            // A tab's index is also the gallery position it jumps to.
            tvTabFirst.setOnClickListener { selectTab(0) }
            tvTabSecond.setOnClickListener { selectTab(1) }
            tvTabThird.setOnClickListener { selectTab(2) }
            tvTabFourth.setOnClickListener { selectTab(3) }
            tvTabFifth.setOnClickListener { selectTab(4) }

            layoutHide.btnPriceSetting.setVisible(false)
            // 分享方式
            if (siteType == 0) {
                applyH5ShareStyle(this)
            } else {
                applyMiniShareStyle(this)
            }

            // Reloads even when this way is already selected. A repeat tap is served from the
            // cache unless the earlier generation came back empty.
            layoutShareWay.layoutShareH5.setOnClickListener {
                siteType = 0
                applyH5ShareStyle(this)
                loadSharePosters()
            }
            layoutShareWay.layoutShareMini.setOnClickListener {
                siteType = 1
                applyMiniShareStyle(this)
                loadSharePosters()
            }

            // GalleryManager
            recyclerView.run {
                layoutManager = GalleryLayoutManager(requireContext(), 100)
                adapter = this@ItemShareSettingFragment.adapter
                // No detached item views are kept in the cache, so items scrolled off screen are
                // rebound when they return.
                setItemViewCacheSize(0)

                // Snapping settles one item at a time, so getCurrentPosition reflects a single
                // page.
                PagerSnapHelper().attachToRecyclerView(this)
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // This local selectedIndex shadows the field, hence the qualified
                        // assignment below. The field is re-read from PlatformFlags after saving,
                        // and the save runs on every scroll callback.
                        val galleryManager = recyclerView.layoutManager as GalleryLayoutManager
                        val selectedIndex: Int = galleryManager.getCurrentPosition()
                        PlatformFlags.ItemTabSelector.saveSelectedIndex(selectedIndex)
                        this@ItemShareSettingFragment.selectedIndex =
                            PlatformFlags.ItemTabSelector.selectedIndex
                        updateTabSelection()
                    }
                })
            }

            // The text and the icon flip the same flag. The reload then looks up the cache under
            // the new key, e.g. "false-true" after hiding the QR code.
            updateShowQrCodeIcon(this)
            layoutHide.tvShowQrCode.setOnClickListener {
                showQrCode = !showQrCode
                updateShowQrCodeIcon(this)
                loadSharePosters()
            }
            layoutHide.ivShowQrCode.setOnClickListener {
                showQrCode = !showQrCode
                updateShowQrCodeIcon(this)
                loadSharePosters()
            }

            updateShowShopIcon(this)
            layoutHide.tvShowShop.setOnClickListener {
                showShop = !showShop
                updateShowShopIcon(this)
                loadSharePosters()
            }

            layoutHide.ivShowShop.setOnClickListener {
                showShop = !showShop
                updateShowShopIcon(this)
                loadSharePosters()
            }
        }

        // The tab drawables are built in onViewCreated, which the lifecycle runs before
        // onActivityCreated, so the lateinit fields are set by this point.
        updateTabSelection()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentItemShareSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // These are read back in onActivityCreated the next time the screen is built.
        PlatformFlags.ItemTabSelector.saveShowQrCode(showQrCode)
        PlatformFlags.ItemTabSelector.saveShowShop(showShop)
        PlatformFlags.ItemTabSelector.saveSiteType(siteType)

        // Clearing the adapter unregisters the RecyclerView from it, so the adapter field does not
        // keep the destroyed view reachable.
        mBinding.recyclerView.adapter = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Selected tab: a solid pill with 15dp corners and 30dp height. Default tab: the same
        // shape with a zero fill colour and a 1dp grey stroke.
        selectedDrawable = ShapeBuilder().apply {
            setShapeType(0)
            setSolidColor(ColorUtil.getColor(R.color.colorFF9800))

            val radius = DensityUtil.dp(15).toFloat()
            setCornersRadius(radius)
            setSizeHeight(DensityUtil.dp(30))
            setSizeWidth(0)
        }

        defaultDrawable = ShapeBuilder().apply {
            setShapeType(0)
            setSolidColor(0)
            setStrokeWidth(DensityUtil.dp(1))
            setStrokeColor(ColorUtil.getColor(R.color.color999999))

            val radius = DensityUtil.dp(15).toFloat()
            setCornersRadius(radius)
            setSizeHeight(DensityUtil.dp(30))
            setSizeWidth(0)
        }
    }

    /**
     * 并发生成每个海报码对应的海报, 只保留生成成功且不为空的结果
     */
    suspend fun generatePoster(
        posterCodes: List<String>,
        categoryId: String,
        productIds: String,
        format: String,
        siteType: Int,
        activityIds: String,
        showQrCode: Boolean,
        showShop: Boolean
    ): List<String> {
        // Every request is started on Dispatchers.IO before any is awaited, so the codes are
        // generated concurrently.
        val posterDeferred = posterCodes.map { posterCode ->
            async(Dispatchers.IO) {
                PosterRepository.createPoster(
                    posterCode,
                    categoryId,
                    productIds,
                    format,
                    siteType,
                    activityIds,
                    showQrCode,
                    showShop,
                )
            }
        }

        // Results are awaited in list order, so the output follows posterCodes minus dropped
        // entries. For example, with codes [a, b, c], where b fails and c returns empty data, the
        // result is [a].
        val posters = mutableListOf<String>()
        posterDeferred.forEach {
            val result = it.await()
            if (result.isSuccess) {
                // Null data becomes "" and is therefore dropped below.
                val value = result.result?.data?.toString() ?: ""
                if (value.isNotEmpty()) {
                    posters.add(value)
                }
            }
        }

        return posters
    }

    private fun loadSharePosters() {
        launch {
            // The detail is fetched only until one fetch succeeds with a non-null result. After a
            // failure the loading view is hidden and the server message is shown.
            if (productDetail == null) {
                showLoading()
                val resp = ProductRepository.fetchProductDetail(mActivityId, mItemId)
                if (resp.isSuccess) {
                    productDetail = resp.result
                } else {
                    hideLoading()
                    ToastUtil.show(resp.msg)
                    return@launch
                }
            }

            val detailModel = productDetail
            // A successful response can still carry a null result. Resetting to null makes the
            // next load fetch again; the loading view shown for the fetch goes too.
            if (detailModel == null) {
                productDetail = null
                hideLoading()
                ToastUtil.show("商品数据为空,请重新切换Tab刷新")
                return@launch
            }

            // A fresh copy of the configured share codes, one poster per code.
            val posterCodes = mutableListOf<String>()
            posterCodes.addAll(PlatformFlags.ItemTabSelector.shareTypes)

            val cacheKey = buildCacheKey()

            if (siteType != 0) {
                // 缓存中没有的话，需要拿 code 进行图片生成，生成完成后，再进行缓存
                val posters = posterCacheForSiteOther[cacheKey]?.toMutableList() ?: mutableListOf()
                if (posters.isEmpty()) {
                    // The loading view may already be showing from the detail fetch, so it is not
                    // shown twice.
                    if (!isLoading()) showLoading()
                    val tempList = generatePoster(
                        posterCodes,
                        "",
                        mItemId,
                        "image",
                        0,
                        mActivityId,
                        showQrCode,
                        showShop,
                    )
                    hideLoading()
                    // An empty result is not cached, so the next load retries. showPosters still
                    // runs with the empty list, which clears the gallery.
                    if (tempList.isEmpty()) {
                        ToastUtil.show("海报生成失败")
                    } else {
                        posterCacheForSiteOther[cacheKey] = tempList
                        posters.addAll(tempList)
                    }
                }

                showPosters(posters)
                return@launch
            }

            // Same cache-then-generate flow for siteType 0, using its own map.
            val posters = posterCacheForSiteZero[cacheKey]?.toMutableList() ?: mutableListOf()
            if (posters.isNotEmpty()) {
                showPosters(posters)
                return@launch
            }

            if (!isLoading()) showLoading()
            val tempList = generatePoster(
                posterCodes,
                "",
                mItemId,
                "image",
                1,
                mActivityId,
                showQrCode,
                showShop,
            )
            hideLoading()
            if (tempList.isEmpty()) {
                ToastUtil.show("海报生成失败")
            } else {
                posterCacheForSiteZero[cacheKey] = tempList
                posters.addAll(tempList)
            }

            showPosters(posters)
        }
    }

    private fun showPosters(posters: List<String>) {
        // Logs the siteType 0 cache whatever the current siteType is.
        LogUtil.logMessage(JSON.toJSONString(posterCacheForSiteZero))
        LogUtil.logMessage("============================")
        LogUtil.logMessage(JSON.toJSONString(posters))

        mBinding.recyclerView.run {
            isEnabled = false
            this@ItemShareSettingFragment.adapter.setList(posters)
            isEnabled = true

            // The jump to the restored tab happens only on the first display. Later reloads, such
            // as toggles or a share-way switch, do not snap back.
            if (!scrolledToInitial) {
                scrolledToInitial = true
                scrollToPosition(selectedIndex)
            }
        }
    }


    /**
     * The icon shown depends only on the current flag value. Call this after every flip so the
     * icon stays in sync.
     */
    private fun updateShowShopIcon(binding: FragmentItemShareSettingBinding) {
        binding.layoutHide.ivShowShop.setImageResource(
            if (showShop) {
                R.drawable.icon_select_nor
            } else {
                R.drawable.icon_select_sel
            }
        )
    }

    private fun updateShowQrCodeIcon(binding: FragmentItemShareSettingBinding) {
        binding.layoutHide.ivShowQrCode.setImageResource(
            if (showQrCode) {
                R.drawable.icon_select_nor
            } else {
                R.drawable.icon_select_sel
            }
        )
    }

    private lateinit var mBinding: FragmentItemShareSettingBinding

    private lateinit var selectedDrawable: ShapeBuilder

    private lateinit var defaultDrawable: ShapeBuilder

    /**
     * Tapping the current tab does nothing. Otherwise the index is persisted before the gallery
     * jumps, without animation, to that position.
     */
    private fun selectTab(index: Int) {
        if (index == selectedIndex) return

        PlatformFlags.ItemTabSelector.saveSelectedIndex(index)
        selectedIndex = index

        updateTabSelection()
        mBinding.recyclerView.scrollToPosition(index)
    }

    /**
     * All five tabs are reset first, then one is highlighted. Any index outside 0 to 3, e.g. 7,
     * highlights the fifth tab.
     */
    private fun updateTabSelection() {
        mBinding.run {
            tvTabFirst.setTextColor(ColorUtil.getColor(R.color.color333333))
            defaultDrawable.into(tvTabFirst)

            tvTabThird.setTextColor(ColorUtil.getColor(R.color.color333333))
            defaultDrawable.into(tvTabThird)

            tvTabSecond.setTextColor(ColorUtil.getColor(R.color.color333333))
            defaultDrawable.into(tvTabSecond)

            tvTabFourth.setTextColor(ColorUtil.getColor(R.color.color333333))
            defaultDrawable.into(tvTabFourth)

            tvTabFifth.setTextColor(ColorUtil.getColor(R.color.color333333))
            defaultDrawable.into(tvTabFifth)

            if (selectedIndex == 0) {
                tvTabFirst.setTextColor(ColorUtil.getColor(R.color.white))
                selectedDrawable.into(tvTabFirst)
            } else if (selectedIndex == 1) {
                tvTabSecond.setTextColor(ColorUtil.getColor(R.color.white))
                selectedDrawable.into(tvTabSecond)
            } else if (selectedIndex == 2) {
                tvTabThird.setTextColor(ColorUtil.getColor(R.color.white))
                selectedDrawable.into(tvTabThird)
            } else if (selectedIndex == 3) {
                tvTabFourth.setTextColor(ColorUtil.getColor(R.color.white))
                selectedDrawable.into(tvTabFourth)
            } else {
                tvTabFifth.setTextColor(ColorUtil.getColor(R.color.white))
                selectedDrawable.into(tvTabFifth)
            }
        }
    }

    /**
     * 分享方式
     */
    private fun applyMiniShareStyle(binding: FragmentItemShareSettingBinding) {
        // Highlights mini in red. H5 is greyed out and its indicator is made INVISIBLE, so it
        // still takes up layout space.
        binding.layoutShareWay.run {
            tvShareMini.setTextColor(ColorUtil.getColor(R.color.colorC82519))
            tvShareMiniDesc.setTextColor(ColorUtil.getColor(R.color.colorC82519))
            tvShareMiniIndicator.setVisibility(View.VISIBLE)

            tvShareH5.setTextColor(ColorUtil.getColor(R.color.color333333))
            tvShareH5Desc.setTextColor(ColorUtil.getColor(R.color.color666666))
            tvShareH5Indicator.visibility = View.INVISIBLE
        }
    }

    /**
     * Mirror of applyMiniShareStyle, highlighting H5 and greying out mini.
     */
    private fun applyH5ShareStyle(binding: FragmentItemShareSettingBinding) {
        binding.layoutShareWay.run {
            tvShareH5.setTextColor(ColorUtil.getColor(R.color.colorC82519))
            tvShareH5Desc.setTextColor(ColorUtil.getColor(R.color.colorC82519))
            tvShareH5Indicator.setVisibility(View.VISIBLE)

            tvShareMini.setTextColor(ColorUtil.getColor(R.color.color333333))
            tvShareMiniDesc.setTextColor(ColorUtil.getColor(R.color.color666666))
            tvShareMiniIndicator.visibility = View.INVISIBLE
        }
    }

    /**
     * 在此进行加载数据
     */
    override fun onLoadData(savedInstanceState: Bundle?) {
        // Starts a load for the current siteType and toggles. Tab selection itself does not
        // reload.
        super.onLoadData(savedInstanceState)

        loadSharePosters()
    }

}
