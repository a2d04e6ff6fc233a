/*
 * Builds a swipeable strip of share posters for an activity or a single product, and sends the
 * shown poster, a link or a mini-program card to the chosen channel. The QR-code and shop toggles,
 * the share way and the scroll position are read from BrandTabSelector or ItemTabSelector in
 * onViewCreated and written back in onDestroyView. loadData fetches the subject model once, then
 * asks the server for one poster per template. It caches the URLs per share way under a key built
 * from the two toggles. Click listeners read those caches and the pager's current position, and
 * the H5 and mini-program links are fetched lazily and kept after their first success.
 */
package com.pellalix.niShare.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.PagerSnapHelper
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.leochuan.ScaleLayoutManager
import com.pellalix.niShare.fragment.adapter.ShareAggregationAdapter
import com.pellalix.nishare.R
import com.pellalix.nishare.databinding.FragmentShareAggregationBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.RobotPosterResponse
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.CommonGetUnlimitedParamResponse
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.pellalix.viewmodel.business.model.ShareActivityModel
import com.pellalix.viewmodel.business.model.ShareH5Response
import com.evdalin.common.base.CommonFragment
import app.common.util.subscribeEvent
import app.core.model.business.env.AppEnvironment
import app.api.FileDownloader
import app.api.H5ParamRepository
import app.api.ProductRepository
import app.core.share.config.BrandTabSelector
import app.core.share.config.ItemTabSelector
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.setDrawableLeft
import app.share2.ShareService
import com.obrerex.ubt.UbtManger
import com.pellalix.share.bean.ShareParams
import com.pellalix.share.bean.SharingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 活动&商品分享聚合fragment
 */
@Route(path = "/share/activity")
class ShareAggregationFragment : CommonFragment() {
    /*分享方式:0 H5 1 小程序*/
    internal var shareWay = 0

    /*是否为活动分享*/
    @JvmField
    @Autowired(name = "isActivity")
    var isActivity: Boolean = false

    /**
     * Appends the DETONATION marker to tracked share types and, for products, selects the "hot"
     * mini-program kind; H5 share type 4 applies only when isActivity is false.
     */
    @JvmField
    @Autowired(name = "isDetonation")
    var isDetonation: Boolean = false

    /**
     * Index of the poster to scroll back to on the first render; loaded from the tab selector in
     * onViewCreated and saved back there in onDestroyView.
     */
    private var scrollPosition = 0

    /**
     * Assigned in onViewCreated; any access before that, for example through getCurrentPosition,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentShareAggregationBinding
    /**
     * Fetched once by loadData and reused until the EVENT_ADD_PRICE handler resets it; it decides
     * which template set the product posters use.
     */
    private var mProductDetailModel: ProductDetailModel? = null
    /**
     * Same life cycle as the product model; its product ids are joined into the activity poster
     * request.
     */
    private var mShareActivityModel: ShareActivityModel? = null
    /**
     * Set only by the first successful getH5ShareLink call and never reset in this class, so later
     * H5 shares reuse the same link.
     */
    private var mShareH5Response: ShareH5Response? = null
    /**
     * Set only by the first successful getMiniShareLink call and never reset in this class.
     */
    private var mGetUnlimitedParamResponse: CommonGetUnlimitedParamResponse? = null

    // 是否已恢复过滚动位置
    private var mIsFirst = false

    /**
     * Overwritten from arguments in onViewCreated; sent with every repository call, and for
     * products it is also the poster's activity id.
     */
    @JvmField
    @Autowired(name = "activityId")
    var activityId: String = ""

    /**
     * Used as the product id for product shares and for the product-detail and link requests.
     */
    @JvmField
    @Autowired(name = "itemId")
    var itemId: String = ""

    /**
     * This and the next two sort flags are sent only with the activity list request, and they fall
     * back to "0" when the argument is missing.
     */
    @JvmField
    @Autowired(name = "freePriceOrderBy")
    var freePriceOrderBy: String = "0"

    @JvmField
    @Autowired(name = "priceDesc")
    var priceDesc: String = "0"

    @JvmField
    @Autowired(name = "saleNumOrderBy")
    var saleNumOrderBy: String = "0"
    /**
     * One adapter for the fragment's whole life; renderPosters replaces its list on each way or
     * toggle change.
     */
    internal val adapter = ShareAggregationAdapter()
    /**
     * These are "show" flags, so true means the item is drawn; both feed getCacheKey and the
     * poster generator.
     */
    internal var showQrCode = true
    internal var showShop = true

    /**
     * Posters for share way 0, keyed by getCacheKey, so each of the four toggle combinations keeps
     * its own list.
     */
    private val mMap = LinkedHashMap<String, List<String>>()
    /**
     * Posters for the mini-program way, keyed the same way as mMap.
     */
    private val mPhotoMap = LinkedHashMap<String, List<String>>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Only inflates; the binding field is set in onViewCreated by binding this same root.
        return FragmentShareAggregationBinding.inflate(inflater, container, false).root
    }

    override fun onDestroyView() {
        // 保存当前分享设置和位置
        val layoutManager = binding.recyclerView.layoutManager as? ScaleLayoutManager
        // Read before the adapter is cleared below, while the pager still shows posters; defaults
        // to 0 without a ScaleLayoutManager.
        scrollPosition = layoutManager?.getCurrentPosition() ?: 0

        // Saves into the selector that matches the subject type, so activity and product screens
        // keep separate settings for the next instance to read.
        if (isActivity) {
            BrandTabSelector.showQrCode = showQrCode
            BrandTabSelector.showShop = showShop
            BrandTabSelector.shareWay = shareWay
            BrandTabSelector.scrollPosition = scrollPosition
        } else {
            ItemTabSelector.showQrCode = showQrCode
            ItemTabSelector.showShop = showShop
            ItemTabSelector.shareWay = shareWay
            ItemTabSelector.scrollPosition = scrollPosition
        }
        // Detaching lets the view hierarchy go while the fragment object, and its adapter field,
        // stay alive.
        binding.recyclerView.adapter = null // 取消 RecyclerView 和 adapter 关联
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentShareAggregationBinding.bind(view)
        // Bundle values override the @Autowired ones; missing strings become "" or "0".
        arguments?.let {
            activityId = it.getString("activityId") ?: ""
            itemId = it.getString("itemId") ?: ""
            // A missing key yields true here, unlike the field's false default; when arguments is
            // null the injected values stay untouched.
            isActivity = it.getBoolean("isActivity", true)
            isDetonation = it.getBoolean("isDetonation", false)
            freePriceOrderBy = it.getString("freePriceOrderBy") ?: "0"
            saleNumOrderBy = it.getString("saleNumOrderBy") ?: "0"
            priceDesc = it.getString("priceDesc") ?: "0"
            if (AppEnvironment.instance().isDebug()) {
                LogUtil.instance.logMessage("mActivityId = $activityId")
                LogUtil.instance.logMessage("mItemId = $itemId")
                LogUtil.instance.logMessage("mIsActivity = $isActivity")
                LogUtil.instance.logMessage("mIsDetonation = $isDetonation")
                LogUtil.instance.logMessage("mFreePriceOrderBy = $freePriceOrderBy")
                LogUtil.instance.logMessage("mSaleNumOrderBy = $saleNumOrderBy")
                LogUtil.instance.logMessage("mSharePriceDesc = $priceDesc")
            }
        }

        // Must run after the argument parsing because it branches on isActivity.
        if (isActivity) {
            showQrCode = BrandTabSelector.showQrCode
            showShop = BrandTabSelector.showShop
            shareWay = BrandTabSelector.shareWay
            scrollPosition = BrandTabSelector.scrollPosition
        } else {
            showQrCode = ItemTabSelector.showQrCode
            showShop = ItemTabSelector.showShop
            shareWay = ItemTabSelector.shareWay
            scrollPosition = ItemTabSelector.scrollPosition
        }

        binding.apply {
            // Paints the selector and bottom bar for the restored share way before any listener
            // can change it.
            if (shareWay == 0) {
                showH5Way(this)
            } else {
                showMiniWay(this)
            }

            // 分享H5
            layoutShareWaySelector.layoutShareH5.setOnClickListener {
                // After switching, loadData reuses any posters already cached for the new way
                // under the current key and generates them otherwise.
                shareWay = 0
                showH5Way(this)
                loadData()
            }
            // 分享小程序
            layoutShareWaySelector.layoutShareMini.setOnClickListener {
                shareWay = 1
                showMiniWay(this)
                loadData()
            }
            // 初始化RecyclerView
            recyclerView.layoutManager = ScaleLayoutManager(requireContext(), 0)
            recyclerView.adapter = adapter
            // With no spare view cache and a PagerSnapHelper, the pager settles on one poster per
            // swipe, and that poster is what getCurrentPosition reports.
            recyclerView.setItemViewCacheSize(0)
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(recyclerView)

            // Paints the initial state; each toggle flips its flag, repaints and reloads, which
            // changes the cache key, for example from "true-true" to "false-true".
            updateQrCheckbox(this)
            layoutHide.tvHideQrCode.setOnClickListener {
                showQrCode = !showQrCode
                updateQrCheckbox(this)
                loadData()
            }
            updateShopCheckbox(this)
            layoutHide.tvHideShop.setOnClickListener {
                showShop = !showShop
                updateShopCheckbox(this)
                loadData()
            }
            // 分享到微信好友
            layoutHide.tvShareWechat.setOnClickListener {
                val posterList: MutableList<String>
                // If this index is past the list, toWayH5Link falls back to the first poster.
                val current = getCurrentPosition()
                var shareType: String
                if (shareWay == 0) {
                    // Copy of the cached list, or an empty list before generation, which ends in
                    // the wait toast inside toWayH5Link.
                    posterList = (mMap[getCacheKey()] ?: emptyList()).toMutableList()
                    toWayH5Link(current, posterList, ConstantValue.SHARE_WECHAT)
                    shareType = ShareConstantValue.SHARE_H5
                    // Plain string concatenation, so the tracked value is SHARE_H5 followed by
                    // DETONATION.
                    if (isDetonation) {
                        shareType += ShareConstantValue.DETONATION
                    }
                } else {
                    posterList = (mPhotoMap[getCacheKey()] ?: emptyList()).toMutableList()
                    // In the mini-program way this channel sends the card rather than a poster;
                    // position and list are ignored by toWayGoodsLink.
                    toWayGoodsLink(current, posterList, ConstantValue.SHARE_WECHAT)
                    shareType = ShareConstantValue.SHARE_MINI
                    if (isDetonation) {
                        shareType += ShareConstantValue.DETONATION
                    }
                }

                // Tracking runs as soon as the share is started, not when it completes; brand
                // shares use the activity id as object id, product shares the item id plus the
                // activity id.
                if (isActivity) {
                    sendIcRecord(ConstantValue.SHARA_IC_BRAND_TYPE, activityId, 4, shareType)
                } else {
                    sendIcRecord(ConstantValue.SHARA_IC_ITEM_TYPE, itemId, 4, shareType, activityId)
                }
            }

            // 分享到朋友圈
            binding.layoutShareH5Bottom.tvShareFriendCircle.setOnClickListener {
                val posterList = (mMap[getCacheKey()] ?: emptyList()).toMutableList()
                toWayH5Link(getCurrentPosition(), posterList, ConstantValue.SHARE_FRIEND_CIRCLE)

                // Here the share type is only the DETONATION marker or null, which sendIcRecord
                // records as "".
                val shareType = if (isDetonation) ShareConstantValue.DETONATION else null
                if (isActivity) {
                    sendIcRecord(ConstantValue.SHARA_IC_BRAND_TYPE, activityId, 5, shareType)
                } else {
                    sendIcRecord(ConstantValue.SHARA_IC_ITEM_TYPE, itemId, 5, shareType, activityId)
                }
            }
            // 分享到Q空间
            binding.layoutShareH5Bottom.tvShareQzone.setOnClickListener {
                val posterList = (mMap[getCacheKey()] ?: emptyList()).toMutableList()
                toWayH5Link(getCurrentPosition(), posterList, ConstantValue.SHARE_QZONE)

                val shareType = if (isDetonation) ShareConstantValue.DETONATION else null
                if (isActivity) {
                    sendIcRecord(ConstantValue.SHARA_IC_BRAND_TYPE, activityId, 6, shareType)
                } else {
                    sendIcRecord(ConstantValue.SHARA_IC_ITEM_TYPE, itemId, 6, shareType, activityId)
                }
            }
            // 分享到QQ
            layoutShareH5Bottom.tvShareQq.setOnClickListener {
                // Same poster and link lookup as the other H5 channels, with no tracking call.
                val posterList = (mMap[getCacheKey()] ?: emptyList()).toMutableList()
                toWayH5Link(getCurrentPosition(), posterList, ConstantValue.SHARE_QQ)
            }
            // 分享到微信好友～小图片
            binding.layoutShareMiniBottom.tvShareWechat.setOnClickListener {
                // The mini bottom bar shares the poster image from mPhotoMap itself, with no link
                // copied.
                toShareImage(ConstantValue.SHARE_WECHAT)
            }
            // 分享到微信朋友圈
            binding.layoutShareMiniBottom.tvShareFriendCircle.setOnClickListener {
                toShareImage(ConstantValue.SHARE_FRIEND_CIRCLE)
            }
        }

        // 订阅添加价格事件，收到后重新刷新海报
        subscribeEvent("EVENT_ADD_PRICE") {
            // Dropping both models and both caches makes loadData fetch the subject again and
            // regenerate posters for the current key; other keys regenerate when next selected.
            mProductDetailModel = null
            mShareActivityModel = null
            // 刷新海报
            mMap.clear()
            mPhotoMap.clear()
            loadData()
        }
    }

    // 海报缓存的key
    private fun getCacheKey(): String {
        // For example showQrCode true and showShop false give "true-false".
        return "$showQrCode-$showShop"
    }

    // 当前展示的海报位置
    internal fun getCurrentPosition(): Int {
        // Returns 0 when the layout manager is not a ScaleLayoutManager.
        val layoutManager = binding.recyclerView.layoutManager as? ScaleLayoutManager
        return layoutManager?.getCurrentPosition() ?: 0
    }

    // 更新选择器的样式
    internal fun updateQrCheckbox(binding: FragmentShareAggregationBinding) {
        // The label hides the QR code, so showing it draws the unselected icon and hiding it draws
        // the selected one.
        if (showQrCode) {
            binding.layoutHide.tvHideQrCode.setDrawableLeft(R.drawable.icon_select_nor)
        } else {
            binding.layoutHide.tvHideQrCode.setDrawableLeft(R.drawable.icon_select_sel)
        }
    }

    // 更新选择器的样式
    internal fun updateShopCheckbox(binding: FragmentShareAggregationBinding) {
        if (showShop) {
            binding.layoutHide.tvHideShop.setDrawableLeft(R.drawable.icon_select_nor)
        } else {
            binding.layoutHide.tvHideShop.setDrawableLeft(R.drawable.icon_select_sel)
        }
    }

    /**
     * The title depends on the subject type; loadData then renders posters for the restored way
     * and toggles.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (isActivity) {
            setWhiteTitle("活动转发")
        } else {
            setWhiteTitle("好品牌 大折扣")
        }
        loadData()
    }

    /**
     * Highlights the mini-program option, dims the H5 one and swaps the bottom bars; showH5Way is
     * its mirror image, so one of them runs after each change of shareWay.
     */
    internal fun showMiniWay(binding: FragmentShareAggregationBinding) {
        binding.layoutShareWaySelector.tvShareMiniTitle.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        binding.layoutShareWaySelector.tvShareMiniDesc.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        binding.layoutShareWaySelector.tvShareMiniIndicator.visibility = View.VISIBLE
        binding.layoutShareWaySelector.tvShareH5Title.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.layoutShareWaySelector.tvShareH5Desc.setTextColor(ColorUtil.getColor(R.color.color666666))
        binding.layoutShareWaySelector.tvShareH5Indicator.visibility = View.INVISIBLE
        binding.layoutShareH5Bottom.root.visibility = View.GONE
        binding.layoutShareMiniBottom.root.visibility = View.VISIBLE
    }

    internal fun showH5Way(binding: FragmentShareAggregationBinding) {
        binding.layoutShareWaySelector.tvShareH5Title.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        binding.layoutShareWaySelector.tvShareH5Desc.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        binding.layoutShareWaySelector.tvShareH5Indicator.visibility = View.VISIBLE
        binding.layoutShareWaySelector.tvShareMiniTitle.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.layoutShareWaySelector.tvShareMiniDesc.setTextColor(ColorUtil.getColor(R.color.color666666))
        binding.layoutShareWaySelector.tvShareMiniIndicator.visibility = View.INVISIBLE
        binding.layoutShareH5Bottom.root.visibility = View.VISIBLE
        binding.layoutShareMiniBottom.root.visibility = View.GONE
    }

    // 加载海报数据
    internal fun loadData() {
        // Each call launches a new coroutine: fetch the model if missing, build ids and templates,
        // take the cached list or generate one for the current way and key, then render. A failed
        // fetch shows the server message and stops.
        if (isActivity) {
            // 请求活动接口得到活动商品列表
            launch {
                if (mShareActivityModel == null) {
                    showLoading()
                    // Page 1 with 12 entries, ordered by the three launch flags; only these
                    // products go into the posters.
                    val result = H5ParamRepository.instance.fetchActivityList(activityId, 1, 12, saleNumOrderBy, freePriceOrderBy, priceDesc)
                    if (result.isSuccess()) {
                        mShareActivityModel = result.result
                    } else {
                        hideLoading()
                        ToastUtil.instance.showToast(result.msg)
                        return@launch
                    }
                }
                // Covers a successful response whose result is null; the toast asks the user to
                // switch tabs to retry.
                if (mShareActivityModel == null) {
                    mShareActivityModel = null
                    hideLoading()
                    ToastUtil.instance.showToast("活动数据为空,请重新切换Tab刷新")
                    return@launch
                }
                // Joins ids with commas and no trailing comma, for example ids "a", null, "c" give
                // "a,,c".
                val productIds = StringBuilder("")
                val len: Int = mShareActivityModel?.productList?.size ?: 0
                mShareActivityModel?.productList?.forEachIndexed { index, shareActivityItem ->
                    productIds.append(shareActivityItem.productId ?: "")
                    productIds.append(if (index == len - 1) "" else ",")
                }

                // 创建带的模板
                val templates = BrandTabSelector.templates

                val key = getCacheKey()
                // Any value other than 0 takes the mini-program branch, which passes 0 to the
                // generator; the H5 branch passes 1.
                if (shareWay != 0) {
                    // 分享小程序相关
                    val list = (mPhotoMap[key] ?: emptyList()).toMutableList()
                    // Only an empty cache triggers generation; a failed generation leaves the key
                    // absent, so the next loadData tries again.
                    if (list.isEmpty()) {
                        // Loading may already be showing from the model fetch above.
                        if (!isLoading()) {
                            showLoading()
                        }
                        // Activity posters send no seckill id and use the activity id as the
                        // poster activity id.
                        val urls = generatePoster(
                            templates,
                            "",
                            productIds.toString(),
                            "image",
                            0,
                            activityId,
                            showQrCode,
                            showShop,
                        )
                        hideLoading()
                        if (urls.isEmpty()) {
                            ToastUtil.instance.showToast("海报生成失败")
                        } else {
                            mPhotoMap[key] = urls
                            list.addAll(urls)
                        }
                    }
                    // Renders even an empty list, which clears the pager after a failed
                    // generation.
                    renderPosters(list)
                } else {
                    // 分享H5相关
                    val list1 = (mMap[key] ?: emptyList()).toMutableList()
                    if (list1.isEmpty()) {
                        if (!isLoading()) {
                            showLoading()
                        }
                        val urls = generatePoster(
                            templates,
                            "",
                            productIds.toString(),
                            "image",
                            1,
                            activityId,
                            showQrCode,
                            showShop,
                        )
                        hideLoading()
                        if (urls.isEmpty()) {
                            ToastUtil.instance.showToast("海报生成失败")
                        } else {
                            mMap[key] = urls
                            list1.addAll(urls)
                        }
                    }
                    renderPosters(list1)
                }
            }
        } else {
            launch {
                // 请求商品详情接口
                if (mProductDetailModel == null) {
                    showLoading()
                    // The detail request carries the activity id together with the item id.
                    val result = ProductRepository.instance.fetchProductDetail(activityId, itemId)
                    if (result.isSuccess()) {
                        mProductDetailModel = result.result
                    } else {
                        hideLoading()
                        ToastUtil.instance.showToast(result.msg)
                        return@launch
                    }
                }
                if (mProductDetailModel == null) {
                    mProductDetailModel = null
                    hideLoading()
                    ToastUtil.instance.showToast("商品数据为空,请重新切换Tab刷新")
                    return@launch
                }

                // Product posters carry a single item id, and activityId doubles as the poster
                // activity id.
                val productIds = itemId
                val seckillId = activityId
                // 创建带的模板
                val templates = arrayListOf<String>()
                var preSecId = ""

                // Seckill wins over item discount; only the seckill case passes its own seckill
                // id, or "" when absent, as preSecId.
                if (mProductDetailModel?.isSelKill() == true) {
                    templates.addAll(ItemTabSelector.seckillTemplates)
                    preSecId = mProductDetailModel?.seckill?.seckillId ?: preSecId
                } else if (mProductDetailModel?.isItemDiscount() == true) {
                    // 单品折扣活动
                    templates.addAll(ItemTabSelector.discountTemplates)
                } else {
                    templates.addAll(ItemTabSelector.normalTemplates)
                }
                val key = getCacheKey()
                // Same cache-or-generate steps as the activity branch, with the product's
                // templates and ids.
                if (shareWay != 0) {
                    val list = (mPhotoMap[key] ?: emptyList()).toMutableList()
                    if (list.isEmpty()) {
                        if (!isLoading()) {
                            showLoading()
                        }
                        val urls = generatePoster(
                            templates,
                            preSecId,
                            productIds,
                            "image",
                            0,
                            seckillId,
                            showQrCode,
                            showShop,
                        )
                        hideLoading()
                        if (urls.isEmpty()) {
                            ToastUtil.instance.showToast("海报生成失败")
                        } else {
                            mPhotoMap[key] = urls
                            list.addAll(urls)
                        }
                    }
                    renderPosters(list)
                } else {
                    // 分享H5相关
                    val list1 = (mMap[key] ?: emptyList()).toMutableList()
                    if (list1.isEmpty()) {
                        if (!isLoading()) {
                            showLoading()
                        }
                        val urls = generatePoster(
                            templates,
                            preSecId,
                            productIds,
                            "image",
                            1,
                            seckillId,
                            showQrCode,
                            showShop,
                        )
                        hideLoading()
                        if (urls.isEmpty()) {
                            ToastUtil.instance.showToast("海报生成失败")
                        } else {
                            mMap[key] = urls
                            list1.addAll(urls)
                        }
                    }
                    renderPosters(list1)
                }
            }
        }
    }

    /**
     * @param list 海报list
     */
    private fun renderPosters(list: List<String>) {
        // Logs the H5 cache whichever way is rendered, then the list being shown.
        LogUtil.instance.logMessage(JSON.toJSONString(mMap))
        LogUtil.instance.logMessage("============================")
        LogUtil.instance.logMessage(JSON.toJSONString(list))
        binding.recyclerView.isEnabled = false
        // 请求成功数据，并设置adapter
        adapter.setList(list)
        binding.recyclerView.isEnabled = true

        // Restores the saved position only on the first render of this instance; later reloads
        // leave the pager where the layout manager keeps it.
        if (!mIsFirst) {
            mIsFirst = true
            binding.recyclerView.scrollToPosition(scrollPosition)
        }
    }

    /**
     * Returns the cached response without a request; otherwise asks with type 1 for activities or
     * 2 for products and kind "activity", "hot" or "product". A failure shows the message and
     * returns null without caching, so the next call retries.
     */
    internal suspend fun getMiniShareLink(): CommonGetUnlimitedParamResponse? {
        mGetUnlimitedParamResponse?.let {
            return it
        }
        showLoading()
        var shareType = if (isActivity) 1 else 2
        var shareProductId = if (isActivity) {
            "activity"
        } else {
            if (isDetonation) {
                "hot"
            } else {
                "product"
            }
        }
        val result = FileDownloader.instance.fetchUnlimitedParam(activityId, itemId, shareType, shareProductId, "")
        hideLoading()
        if (result.isSuccess()) {
            mGetUnlimitedParamResponse = result.result
            return mGetUnlimitedParamResponse
        }
        ToastUtil.instance.showToast(result.msg)
        return null
    }

    /**
     * Same caching as getMiniShareLink; the share type is 2 for activities, even when isDetonation
     * is set, 4 for detonation products and 3 for other products.
     */
    internal suspend fun getH5ShareLink(): ShareH5Response? {
        mShareH5Response?.let {
            return it
        }
        showLoading()
        val shareType = when {
            isActivity -> {
                2
            }
            isDetonation -> {
                4
            }
            else -> {
                3
            }
        }
        val result = H5ParamRepository.instance.fetchH5Link(activityId, itemId, shareType, "")
        hideLoading()
        if (result.isSuccess()) {
            mShareH5Response = result.result
            return mShareH5Response
        }
        ToastUtil.instance.showToast(result.msg)
        return null
    }

    /** The activity and the product as loaded (null until then), as the share listeners read them. */
    val activityModel: ShareActivityModel? get() = mShareActivityModel
    val productDetail: ProductDetailModel? get() = mProductDetailModel

    /** Shares the poster at [position] (its QR code leads to the H5 page) to [channel], the H5 link copied beside it. */
    private fun toWayH5Link(position: Int, posters: List<String>, channel: Int) {
        // Takes the poster at the position, else the first one, else shows the wait toast and
        // returns before any request.
        val poster = posters.getOrNull(position) ?: posters.firstOrNull() ?: return ToastUtil.show("请稍后")
        launch {
            // A failed link fetch has already toasted in getH5ShareLink, so the share is skipped;
            // only the first short URL is used.
            val link = getH5ShareLink()?.item?.h5ShortUrl?.firstOrNull() ?: return@launch
            sharePoster(poster, channel, link)
        }
    }

    /** Shares the mini program's card of the activity or product (the way of [posters]) to a WeChat chat, where such cards go. */
    @Suppress("UNUSED_PARAMETER")
    private fun toWayGoodsLink(position: Int, posters: List<String>, channel: Int) = ShareClickListener(this).onClick(null)

    /** Shares the mini-program poster shown to [channel]. */
    private fun toShareImage(channel: Int) {
        // Reads the mini-program cache; its buttons sit in the bottom bar that only showMiniWay
        // makes visible.
        val posters = mPhotoMap[getCacheKey()] ?: emptyList()
        sharePoster(posters.getOrNull(getCurrentPosition()) ?: posters.firstOrNull() ?: return ToastUtil.show("请稍后"), channel, "")
    }

    /**
     * Poster mode: the image URL, the channel as share type and the link in the pasteboard field,
     * which is "" when called from toShareImage.
     */
    private fun sharePoster(poster: String, channel: Int, link: String) = ShareService().share(requireContext(), ShareParams().apply {
        sharePattern = SharingMode.POSTER
        shareType = channel
        shareImageUrl = poster
        shareCopyPasteboard = link
    })

    /** Tracks a share: of a brand's activity or a product ([type]) by id, its channel's code and the kind of link. */
    private fun sendIcRecord(type: String, id: String, channel: Int, shareType: String?, activityId: String = "") {
        // A null share type and the defaulted activityId become "", so every event carries all
        // five keys, with the channel code sent as a string.
        UbtManger.trackClick(ConstantValue.SHARE_SPM, "", hashMapOf("share_object" to type, "object_id" to id, "share_channel" to channel.toString(),
            "share_type" to (shareType ?: ""), "activity_id" to activityId))
    }

    // 每个模板并发生成一张海报，返回生成成功的海报地址
    private suspend fun generatePoster(
        templates: List<String>,
        seckillId: String,
        productIds: String,
        type: String,
        shareType: Int,
        posterActivityId: String,
        withQrCode: Boolean,
        withShop: Boolean,
    ): List<String> {
        // Each template gets its own deferred started on Dispatchers.IO before any await, so the
        // requests run concurrently.
        val requests = arrayListOf<Deferred<HttpResult<RobotPosterResponse>>>()
        templates.forEach { template ->
            requests.add(
                async(Dispatchers.IO) {
                    H5ParamRepository.instance.generatePoster(
                        template,
                        seckillId,
                        productIds,
                        type,
                        shareType,
                        posterActivityId,
                        withQrCode,
                        withShop,
                    )
                },
            )
        }
        val urls = arrayListOf<String>()
        // Awaiting in list order keeps URLs in template order; failures and empty data are
        // dropped, so three templates with the second failing give two URLs.
        requests.forEach {
            val result = it.await()
            if (result.isSuccess()) {
                val data = result.result?.data ?: ""
                if (data.isNotEmpty()) {
                    urls.add(data)
                }
            }
        }
        // An empty result, including the case of no templates, makes loadData show the
        // generation-failed toast and skip caching.
        return urls
    }
}
