/*
 * Shows a routed brand-venue page whose look and share behaviour depend on venueType:
 * onActivityCreated picks a colour theme, hands it to the shield agent config, styles the list and
 * toolbar, and wires two bottom buttons plus whiteboard subscriptions. The share flows read the
 * "ActivityList" and "BannerInfo" parcelables from the whiteboard and fetch link or poster
 * parameters from remote repositories. They can render an off-screen cover bitmap, then open
 * ShareAggregateDialog or SharePosterDialog. Remote results are cached in fragment fields, so
 * requests are made once per fragment instance once they succeed.
 */
package com.pellalix.niItem.brand_domain

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niItem.brand_domain.view.BrandDomainCoverView
import com.pellalix.niItem.brand_domain.view.BrandDomainCoverView2
import com.pellalix.niitem.databinding.FragmentNewBrandDomainBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.ShareAggregateDialog
import com.pellalix.share.SharePosterDialog
import com.pellalix.share.view.share.ShareType
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.BrandPagePosterResponse
import com.pellalix.viewmodel.business.model.BrandVenueActivityListModel
import com.pellalix.viewmodel.business.model.BrandVenueAggregateInfo
import com.pellalix.viewmodel.business.model.BrandVenueBannerInfoModel
import com.pellalix.viewmodel.business.model.CommonGetUnlimitedParamResponse
import com.pellalix.viewmodel.business.model.ShareH5Item
import com.pellalix.viewmodel.business.model.ShareH5Response
import com.evdalin.common.shield.fragment.AbsBaseFragment

import brand.domain.config.BrandDomainShieldConfig
import brand.venue.theme.BrandVenueGoldTheme
import brand.venue.theme.BrandVenuePurpleTheme
import brand.venue.theme.BrandVenueRedTheme
import brand.venue.theme.CouponButtonTheme
import app.placeorder.colors.DensityUtil
import app.media.download.buildDefaultQrUrl
import app.api.FileDownloader
import app.api.H5ParamRepository
import app.api.PosterRepository
import app.session.UserSessionManager
import app.common.util.resizeUrl
import app.common.util.setVisible
import app.ext.startFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Route target whose autowired fields are partly overwritten from arguments in onActivityCreated;
 * only showNaviBar keeps its autowired value there.
 */
@Route(path = "/promotion/generic")
class PromotionGenericFragment : AbsBaseFragment() {

    /**
     * 会场类型
     */
    @JvmField
    @Autowired(name = "venueType")
    var venueType = 1

    /**
     * 是否在售前
     */
    @JvmField
    @Autowired(name = "pre_sale")
    var preSale = ""

    /**
     * 会场ID
     */
    @JvmField
    @Autowired(name = "venueId")
    var venueId = ""

    /**
     * 为 "1" 时显示标题栏
     */
    @JvmField
    @Autowired(name = "showNaviBar")
    var showNaviBar = ""

    /**
     * Set once in onActivityCreated from venueType: 1 and 3 give gold, 2 and 4 give purple, and
     * any other value gives red. The share flows choose poster types and logo pages from this
     * theme.
     */
    private lateinit var mTheme: CouponButtonTheme

    /**
     * Cached poster and share image data from showSharePosterDialog; the dialog is reopened
     * without requests only while both are non-empty.
     */
    var posterData: String = ""
    var shareData: String = ""
    /**
     * Cached results of getH5Param and getMiniParam. Once set, later calls return them whatever
     * parameters are passed.
     */
    var h5Response: ShareH5Response? = null
    var miniResponse: CommonGetUnlimitedParamResponse? = null

    /**
     * Passed into BrandDomainShieldConfig together with the theme when the agent list is built.
     */
    var listPosition = 0

    /**
     * Exact complement of isSwipeBackEnabled: a dark status bar and swipe-back go together for
     * venue types 4 and 5 or when the navigation bar is shown.
     */
    override fun isLightStatusBar(): Boolean {
        return !(
            venueType == 4 ||
            venueType == 5 ||
            showNaviBar == "1"
        )
    }

    override fun isSwipeBackEnabled(): Boolean {
        return (
            venueType == 4 ||
            venueType == 5 ||
            showNaviBar == "1"
        )
    }

    override fun isAgentAnimationEnabled(): Boolean {
        LogUtil.instance.logMessage("endAnimationSetAgentContainerView: []")
        return false
    }

    /**
     * Reads the lateinit mTheme, so it must not run before onActivityCreated assigns it.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(BrandDomainShieldConfig(mTheme, listPosition))
    }

    /**
     * 分享链接、海报
     * @param isForPoster true：生成海报，false：生成链接
     */
    private fun showShareAggregateDialog(isForPoster: Boolean) {
        // Logged-out users are sent to login and non-agent users get a toast, so no request is
        // made in either case.
        if (!UserSessionManager.isLoggedIn()) {
            // 当前未登录
            startFragment("/login/login")
            return
        }
        if (!UserSessionManager.isAgentRole()) {
            // 当前不是代理商
            ToastUtil.instance.show("不支持分享")
            return
        }

        // brandLogo falls back to an empty string when the whiteboard, model or aggregate info is
        // absent.
        val activityListModel = whiteBoard?.getParcelable("ActivityList") as BrandVenueActivityListModel?
        val brandLogo = activityListModel?.aggregateInfo?.brandLogo ?: ""
        launch {
            subscribeLoading {
                val showActivityPage = buildDefaultQrUrl(41)

                // Gold maps to 6, purple to 8 and red to 7. The mini-program request below uses
                // the same numbers, paired with logo pages "brand-group-1", "brand-group-3" and
                // "brand-group-2".
                val h5PosterType = when (mTheme) {
                    is BrandVenueGoldTheme -> 6
                    is BrandVenuePurpleTheme -> 8
                    else -> 7
                }
                // Both parameter fetches run off the main thread and one after the other; each
                // returns its cached value if an earlier call succeeded.
                val h5ShareResp = withContext(Dispatchers.Default) {
                    getH5Param(h5PosterType, showActivityPage, venueId)
                }

                val miniPosterType: Int
                val showLogoPage: String
                when (mTheme) {
                    is BrandVenueGoldTheme -> {
                        miniPosterType = 6
                        showLogoPage = "brand-group-1"
                    }
                    is BrandVenuePurpleTheme -> {
                        miniPosterType = 8
                        showLogoPage = "brand-group-3"
                    }
                    else -> {
                        miniPosterType = 7
                        showLogoPage = "brand-group-2"
                    }
                }
                val shareParamResp = withContext(Dispatchers.Default) {
                    getMiniParam(miniPosterType, showActivityPage, showLogoPage, venueId)
                }

                val h5Url = h5ShareResp?.h5Url?.firstOrNull() ?: ""
                // A poster share uses the full url and a link share uses urlPath. Nickname and
                // avatar prefer the H5 response and fall back to the mini-program response.
                val url = if (isForPoster) shareParamResp?.url ?: "" else shareParamResp?.urlPath ?: ""
                val nickname = h5ShareResp?.nickname ?: shareParamResp?.nickname ?: ""
                val avatarUrl = h5ShareResp?.avatarUrl ?: shareParamResp?.avatarUrl ?: ""

                // The banner model is required because its poster image, resized to 500, is one of
                // the five values that must all be non-empty before a dialog opens.
                val bannerInfoModel = whiteBoard?.getParcelable("BannerInfo") as BrandVenueBannerInfoModel?
                if (bannerInfoModel == null) {
                    ToastUtil.instance.show("获取失败")
                    return@subscribeLoading
                }
                val poster = resizeUrl(bannerInfoModel.poster ?: "", 500)

                if (h5Url.isEmpty() || url.isEmpty() || nickname.isEmpty() || avatarUrl.isEmpty() || poster.isEmpty()) {
                    ToastUtil.instance.show("获取失败")
                    return@subscribeLoading
                }

                // Views are built and the dialog is shown here, so this part has to run on the
                // main thread.
                withContext(Dispatchers.Main) {
                    // Poster shares never get a cover. Link shares get an aggregate cover for type
                    // 2 (purple), an activity cover with isSuper true for type 4, an activity
                    // cover with isSuper false for any other type above 3, and no cover for types
                    // 1 and 3.
                    val coverBmp = if (isForPoster) {
                        null
                    } else {
                        when (venueType) {
                            1 -> {
                                null
                            }
                            2 -> {
                                renderAggregateCover(activityListModel?.aggregateInfo, true)
                            }
                            3 -> {
                                null
                            }
                            4 -> {
                                renderActivityCover(activityListModel, true)
                            }
                            else -> {
                                renderActivityCover(activityListModel, false)
                            }
                        }
                    }

                    val activityModelAlive =
                        whiteBoard?.getParcelable("ActivityList") as BrandVenueActivityListModel?
                    val couponPriceRange = bannerInfoModel.categoryName ?: ""
                    val couponSaleDesc = bannerInfoModel.description ?: ""
                    var shareTitle = "【$nickname】${bannerInfoModel.categoryName} $couponSaleDesc"
                    var shareContent = couponPriceRange
                    // When the banner has no categoryName, the title and content come from the
                    // activity model's shareTitle and brandName instead.
                    if (couponPriceRange.isEmpty()) {
                        shareContent = activityModelAlive?.aggregateInfo?.brandName ?: ""
                        shareTitle = activityModelAlive?.shareTitle ?: ""
                    }

                    val shareType = if (isForPoster) {
                        ShareType.POSTER
                    } else {
                        ShareType.AGGREGATE
                    }
                    val shareAggregateDialog = ShareAggregateDialog(requireContext(), shareType)
                    shareAggregateDialog.setUrls(h5Url, url)
                    shareAggregateDialog.setPosterParams(nickname, avatarUrl, poster)
                    shareAggregateDialog.setPosterImage(coverBmp)
                    shareAggregateDialog.setShareParams(
                        shareContent,
                        shareTitle,
                        brandLogo,
                    )
                    shareAggregateDialog.show3()
                }
            }
        }
    }

    /**
     * Fetches poster and share images only when either cached string is empty; otherwise it opens
     * the dialog straight from the cache.
     */
    private fun showSharePosterDialog() {
        if (posterData.isEmpty() || shareData.isEmpty()) {
            // 执行生成海报操作
            launch {
                subscribeLoading {
                    val whiteboard = whiteBoard ?: return@subscribeLoading
                    val model =
                        whiteboard.getParcelable("ActivityList") as BrandVenueActivityListModel?
                            ?: return@subscribeLoading
                    // 最多取 9 个商品
                    val ids = arrayListOf<String>()
                    // Takes product ids in hot-goods order and stops at nine; a null productId is
                    // kept as an empty string. For example, 12 goods give the first nine ids
                    // joined with commas.
                    model.hotGoods?.let {
                        for (index in it) {
                            ids.add(index.productId ?: "")
                            if (ids.size >= 9) {
                                break
                            }
                        }
                    }

                    if (ids.isEmpty()) {
                        ToastUtil.instance.show("分享失败")
                        return@subscribeLoading
                    }
                    val uidS = ids.joinToString(",")

                    // The two loadPoster requests run concurrently and differ only in the third
                    // argument ("1" here, "0" below). The last argument is "1" only for venue type
                    // 4.
                    val mPosterReq = async {
                        PosterRepository.loadPoster(
                            venueId,
                            uidS,
                            "1",
                            "img",
                            if (venueType == 4) "1" else "0"
                        )
                    }

                    val mShareReq = async {
                        PosterRepository.loadPoster(
                            venueId,
                            uidS,
                            "0",
                            "img",
                            if (venueType == 4) "1" else "0"
                        )
                    }

                    val posterResult = mPosterReq.await()
                    if (!posterResult.isSuccess) {
                        ToastUtil.instance.show("分享失败")
                        return@subscribeLoading
                    }
                    // posterData is stored before the share result is checked. If the share
                    // request then fails, the next call still repeats both requests because
                    // shareData is empty.
                    posterData = (posterResult.result as BrandPagePosterResponse?)?.data ?: ""

                    val shareResult = mShareReq.await()
                    if (!shareResult.isSuccess) {
                        ToastUtil.instance.show("分享失败")
                        return@subscribeLoading
                    }
                    shareData = (shareResult.result as BrandPagePosterResponse?)?.data ?: ""

                    val posterDialog = SharePosterDialog(requireContext())
                    posterDialog.setPosterData("1", posterData, shareData)
                    posterDialog.show3()
                } ?: ToastUtil.instance.show("分享失败")
            }
            return
        }
        val posterDialog = SharePosterDialog(requireContext())
        posterDialog.setPosterData("1", posterData, shareData)
        posterDialog.show3()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        LogUtil.instance.logMessage("onActivityCreated: [savedInstanceState]")

        ViewConfiguration.get(context).scaledTouchSlop

        // Arguments override the autowired values, with venueType defaulting to 1 and the strings
        // to empty.
        venueType = arguments?.getInt("venueType", 1) ?: 1
        venueId = arguments?.getString("venueId") ?: ""
        preSale = arguments?.getString("pre_sale") ?: ""
        mTheme = when (venueType) {
            1 -> BrandVenueGoldTheme()
            2 -> BrandVenuePurpleTheme()
            3 -> BrandVenueGoldTheme()
            4 -> BrandVenuePurpleTheme()
            else -> BrandVenueRedTheme()
        }
        // mTheme is assigned above this call because getAgentConfigs reads the lateinit mTheme,
        // and reading it before assignment throws.
        super.onActivityCreated(savedInstanceState)

        // Nested scrolling is turned off on the refresh layout and on for the list, which becomes
        // the agent container with the theme's shadow colour as background.
        smartRefreshLayout?.isNestedScrollingEnabled = false
        refreshListView?.apply {
            isNestedScrollingEnabled = true
        }?.let {
            setAgentContainerView(it)
            it.setBackgroundColor(mTheme.shadowColor)
        }

        // A transparent title with the theme text colour is used for any venueType of 4 or more or
        // when showNaviBar is "1"; otherwise the toolbar is hidden.
        if (venueType >= 4 || showNaviBar == "1") {
            setTransparentTitle("")
            setToolbarColor(mTheme.textColor)
        } else {
            hideToolbar()
        }

        // Overrides the shadow colour set just above; the activity-list subscription switches it
        // back to the shadow colour when a model arrives.
        refreshListView?.setBackgroundColor(Color.parseColor("#F5F5F5"))

        val binding = FragmentNewBrandDomainBinding.bind(requireView())
        binding.backTopView.setRootList(refreshListView)
        binding.btLeft.setText("转发链接")
        binding.btLeft.setOnClickListener { showShareAggregateDialog(false) }
        binding.btRight.setText("转发海报")
        binding.btRight.setOnClickListener {
            // Types 4 and 5 use the image-poster flow; all others use the aggregate dialog in
            // poster mode.
            if (venueType == 4 || venueType == 5) {
                showSharePosterDialog()
            } else {
                showShareAggregateDialog(true)
            }
        }
        binding.ivBackTop.setOnClickListener(ViewBindingClickListener(binding))

        // A string posted under "ACTION_SHARE_LINK" opens the link share, as the left button does.
        val shareLinkSubscription = whiteBoard?.getObservable(
            "ACTION_SHARE_LINK"
        )?.subscribe { s ->
            if (s is String) {
                showShareAggregateDialog(false)
            }
        }
        if (shareLinkSubscription != null) {
            subscriptions.add(shareLinkSubscription)
        }

        // Each new activity model updates the bottom bar. It is visible only to agents, and the
        // right button and its divider show for types 4 and 5 or when the banner has a non-empty
        // poster.
        val activityListSubscription = whiteBoard?.getObservable(
            "ActivityList"
        )?.subscribe { model ->
            if (model is BrandVenueActivityListModel) {
                refreshListView?.setBackgroundColor(mTheme.shadowColor)
                val bindingAlive = FragmentNewBrandDomainBinding.bind(requireView())
                bindingAlive.cvBottom.setVisible(UserSessionManager.isAgentRole())
                if (venueType == 4 || venueType == 5) {
                    bindingAlive.vLine.setVisible(true)
                    bindingAlive.btRight.setVisible(true)
                } else {
                    val posterData = (whiteBoard?.getParcelable("BannerInfo") as BrandVenueBannerInfoModel?)?.poster
                    if (posterData.isNullOrEmpty()) {
                        bindingAlive.vLine.setVisible(false)
                        bindingAlive.btRight.setVisible(false)
                    } else {
                        bindingAlive.vLine.setVisible(true)
                        bindingAlive.btRight.setVisible(true)
                    }
                }
            }
        }
        if (activityListSubscription != null) {
            subscriptions.add(activityListSubscription)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentNewBrandDomainBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Any bundle the superclass saved under "White_Board_Persist_Data" is replaced with null, so
     * none is kept in the saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle("White_Board_Persist_Data", null)
    }

    /**
     * Scrolls the back-to-top view's list to the top on click; it holds the binding created in
     * onActivityCreated.
     */
    private class ViewBindingClickListener(private val binding: FragmentNewBrandDomainBinding) :
        View.OnClickListener {
        override fun onClick(v: View) {
            binding.backTopView.scrollAllToTop()
        }
    }

    companion object {
        /**
         * Sets only venueType and venueId, so preSale stays empty and the other autowired values
         * keep their defaults.
         */
        fun newInstance(
            venueGenericType: Int,
            categoryid: String
        ) = PromotionGenericFragment().apply {
            val bundle = Bundle()
            bundle.putInt("venueType", venueGenericType)
            bundle.putString("venueId", categoryid)
            arguments = bundle
        }
    }

    /**
     * Types 4 and 5 map to "list", 1 to 3 map to "home", and any other type to an empty tab name,
     * which is sent with both parameter requests.
     */
    private fun getTabName(): String {
        return when (venueType) {
            4,
            5 -> "list"
            1,
            2,
            3 -> "home"
            else -> ""
        }
    }

    /**
     * The result is cached only when the request succeeds; a failed request leaves h5Response
     * null, so the next call retries.
     */
    suspend fun getH5Param(posterType: Int, qrParams: String, venueId: String): ShareH5Item? {
        h5Response?.let {
            return it.item
        }
        val mH5Resp = H5ParamRepository.fetchH5Param(
            "",
            "",
            posterType,
            qrParams,
            venueId,
            getTabName(),
        )
        if (mH5Resp.isSuccess) {
            h5Response = mH5Resp.result as ShareH5Response?
        }
        return h5Response?.item
    }

    /**
     * Same caching rule as getH5Param, but the whole response is returned rather than its item.
     */
    suspend fun getMiniParam(posterType: Int, qrParams: String, showLogoPage: String, venueId: String): CommonGetUnlimitedParamResponse? {
        miniResponse?.let {
            return it
        }
        val mMiniResp = FileDownloader.fetchMiniParam(
            "0",
            "",
            posterType,
            showLogoPage,
            qrParams,
            venueId,
            getTabName(),
        )
        if (mMiniResp.isSuccess) {
            miniResponse = mMiniResp.result as CommonGetUnlimitedParamResponse?
        }
        return miniResponse
    }

    suspend fun renderAggregateCover(
        aggregateInfo: BrandVenueAggregateInfo?,
        showPurpleTheme: Boolean
    ): Bitmap? {
        if (aggregateInfo == null) {
            return null
        }

        val aggregateTemplate = BrandDomainCoverView(requireContext())
        aggregateTemplate.purple = showPurpleTheme
        // A price counts as valid only when it parses to a number above zero, so "0" or
        // non-numeric text is dropped. For example, lowPrice "99" and highDiscount "5" give
        // "全场99元起 | 5折封顶"; lowPrice "0" with the same discount gives "5折封顶".
        val marketPrice = aggregateInfo.lowPrice
        // 营销价格有效
        val isMarketPriceValid = !marketPrice.isNullOrEmpty() && (marketPrice.toFloatOrNull() ?: 0f) > 0
        val discountPrice = aggregateInfo.highDiscount
        // 当前优惠是有效的
        val isDiscountValid = !discountPrice.isNullOrEmpty() && (discountPrice.toFloatOrNull() ?: 0f) > 0
        val priceDesc = when {
            isMarketPriceValid && isDiscountValid -> {
                "全场" + aggregateInfo.lowPrice + "元起 | " + aggregateInfo.highDiscount + "折封顶"
            }
            isMarketPriceValid -> {
                "全场" + aggregateInfo.lowPrice + "元起"
            }
            isDiscountValid -> {
                aggregateInfo.highDiscount + "折封顶"
            }
            else -> ""
        }
        aggregateTemplate.bindContent(
            aggregateInfo.brandLogo ?: "",
            aggregateInfo.brandName ?: "",
            priceDesc,
        )
        // The view is never attached to a window, so it is measured exactly at 300×240 dp and laid
        // out by hand; otherwise it would have no size to snapshot.
        aggregateTemplate.measure(
            View.MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(300f).toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(240f).toInt(), View.MeasureSpec.EXACTLY)
        )
        aggregateTemplate.layout(0, 0, aggregateTemplate.measuredWidth, aggregateTemplate.measuredHeight)
        return aggregateTemplate.generateSnapshot(aggregateTemplate)
    }

    /**
     * Returns null when the model or its aggregate info is missing. Otherwise it renders a 300×240
     * dp cover with brand, a bottom description and up to three goods images.
     */
    suspend fun renderActivityCover(
        activityListModel: BrandVenueActivityListModel?,
        showSuperEnabled: Boolean
    ): Bitmap? {
        if (activityListModel == null) {
            return null
        }
        val aggregateInfo = activityListModel.aggregateInfo
        if (aggregateInfo == null) {
            return null
        }

        val activityTemplate = BrandDomainCoverView2(requireContext())
        activityTemplate.isSuper = showSuperEnabled
        val marketPrice = aggregateInfo.lowPrice
        // 营销价格有效
        val isMarketPriceValid = !marketPrice.isNullOrEmpty() && (marketPrice.toFloatOrNull() ?: 0f) > 0
        val discountPrice = aggregateInfo.highDiscount
        // 当前优惠是有效的
        val isDiscountValid = !discountPrice.isNullOrEmpty() && (discountPrice.toFloatOrNull() ?: 0f) > 0
        val discountDesc = if (isDiscountValid) {
            aggregateInfo.highDiscount + "折封顶"
        } else ""

        // 商品列表，超过 3 个时随机取连续的 3 个
        var goodsList = activityListModel.hotGoods?.map { goods -> goods.goodsimg ?: "" } ?: listOf()
        if (goodsList.size > 3) {
            // index lies in 0 until size - 2. For 5 images it is 0, 1 or 2, which gives images 0–2,
            // 1–3 or 2–4.
            val index = (Math.random() * (goodsList.size - 2)).toInt()
            goodsList = goodsList.subList(index, index + 3)
        }

        // The coupon text takes priority and the lowest-price text is used only when there is no
        // coupon, then any valid discount is appended. For example, couponsNumber "20" and
        // discount "5" give "领20元券 | 5折封顶"; no coupon, lowPrice "99" and no valid discount give
        // "全场99元起".
        var bottomDesc = if (activityListModel.couponsNumber.isNullOrEmpty()) "" else {
            "领" + activityListModel.couponsNumber + "元券"
        }
        val lowestPriceDesc = if (isMarketPriceValid) {
            "全场" + aggregateInfo.lowPrice + "元起"
        } else ""
        if (bottomDesc.isEmpty()) {
            bottomDesc = lowestPriceDesc
        }
        if (discountDesc.isNotEmpty()) {
            if (bottomDesc.isNotEmpty()) {
                bottomDesc += " | "
            }
            bottomDesc += discountDesc
        }
        activityTemplate.bindContent(
            aggregateInfo.brandLogo ?: "",
            aggregateInfo.brandName ?: "",
            bottomDesc,
            goodsList,
        )
        // Measured and laid out the same way as the aggregate cover before the snapshot is taken.
        activityTemplate.measure(
            View.MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(300f).toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(240f).toInt(), View.MeasureSpec.EXACTLY)
        )
        activityTemplate.layout(0, 0, activityTemplate.measuredWidth, activityTemplate.measuredHeight)
        return activityTemplate.generateSnapshot(activityTemplate)
    }
}
