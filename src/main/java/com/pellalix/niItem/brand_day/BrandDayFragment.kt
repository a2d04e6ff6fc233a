/*
 * Hosts a routed brand-day screen whose list content comes from one shield agent config, and adds
 * a bottom share bar once the white board publishes a BannerInfo under "Show_Bottom". Each of the
 * two share buttons fetches an H5 share item and a mini-program parameter off the main thread,
 * through getH5Param and getMiniParam. Those two methods keep their first successful response in
 * fields, so later taps reuse it. If any required value comes back empty, the tap ends with a
 * toast; otherwise a ShareAggregateDialog opens on Main. The toolbar flag is read in onCreateView,
 * so it must be set before onViewCreated acts on it.
 */
package com.pellalix.niItem.brand_day

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.api.FileDownloader
import app.api.H5ParamRepository
import app.cell.plain.BrandDayShieldConfig
import app.common.util.resizeUrl
import app.media.download.buildDefaultQrUrl
import app.session.UserSessionManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niitem.databinding.FragmentBrandDayBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.ShareAggregateDialog
import com.pellalix.share.view.share.ShareType
import com.pellalix.viewmodel.business.model.BannerInfo
import com.pellalix.viewmodel.business.model.CommonGetUnlimitedParamResponse
import com.pellalix.viewmodel.business.model.ShareH5Item
import com.pellalix.viewmodel.business.model.ShareH5Response
import com.evdalin.common.shield.fragment.AbsBaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.functions.Action1

@Route(path = "/item/brand_day")
class BrandDayFragment : AbsBaseFragment() {
    /**
     * Injected by ARouter under the same "categoryId" key that newInstance writes into the
     * arguments; it stays 0 when nothing supplies it.
     */
    @JvmField
    @Autowired(name = "categoryId")
    var categoryId: Int = 0

    /**
     * Cache for getH5Param. Once it is set it is never cleared, so every later call returns this
     * response whatever arguments are passed.
     */
    private var shareH5Response: ShareH5Response? = null
    /**
     * Cache for getMiniParam, with the same set-once rule as shareH5Response.
     */
    private var unlimitedParamResponse: CommonGetUnlimitedParamResponse? = null
    /**
     * Defaults to true and is overwritten from the arguments in onCreateView.
     */
    private var showToolbar = true
    companion object {
        /**
         * The bundle keys here must match the Autowired name and the key that onCreateView reads,
         * or both values fall back to their defaults.
         */
        fun newInstance(categoryId: Int, showToolbar: Boolean): BrandDayFragment {
            val fragment = BrandDayFragment()
            val bundle = Bundle()
            bundle.putInt("categoryId", categoryId)
            bundle.putBoolean("Show_Toolbar", showToolbar)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun isRefreshEnabled(): Boolean {
        return false
    }
    override fun isSwipeBackEnabled(): Boolean {
        return false
    }
    override fun getAgentConfigs(): java.util.ArrayList<AgentListConfig> {
        return arrayListOf(BrandDayShieldConfig())
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentBrandDayBinding.inflate(inflater, container, false)
        // Falls back to true both when there are no arguments and when the key is absent.
        showToolbar = arguments?.getBoolean("Show_Toolbar", true) ?: true
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (showToolbar) {
            displayToolbar()
        } else {
            hideToolbar()
        }
        initBottom()
    }
    private fun initBottom() {
        // Nothing is subscribed when whiteBoard is null. Emissions that are not BannerInfo are
        // ignored, and each BannerInfo emission sets the title, visibility and click listeners
        // again.
        whiteBoard?.getObservable("Show_Bottom")?.subscribe(object: Action1<Any> {
            override fun call(t: Any?) {
                if(t is BannerInfo){
                    val info = t
                    if (showToolbar) {
                        setWhiteTitle(info.categoryName ?: "")
                    }
                    // The binding from onCreateView is not kept, so the views are bound again from
                    // the fragment's root view.
                    val binding = FragmentBrandDayBinding.bind(requireView())
                    // The bottom bar is shown only for the agent role and is hidden for every
                    // other role.
                    if (UserSessionManager.isAgentRole()) {
                        binding.cvBottom.visibility = View.VISIBLE
                    } else {
                        binding.cvBottom.visibility = View.GONE
                    }
                    binding.btLeft.text = "转发会场"
                    binding.btLeft.setOnClickListener {
                        launch {
                            subscribeLoading {
                                val qrParams = buildDefaultQrUrl(41)
                                val shareH5Item = withContext(Dispatchers.Default) {
                                    getH5Param(5, qrParams, categoryId)
                                }
                                // The two fetches run one after the other, not in parallel. Each
                                // of them returns its cached value if an earlier call succeeded.
                                val unlimitedParamResponse = withContext(Dispatchers.Default) {
                                    getMiniParam(5,qrParams,"brand-group",categoryId)
                                }
                                val cultivateLogoUrl = whiteBoard?.getString("FIRST_LOGO")?:""
                                val h5Url = shareH5Item?.h5Url?.firstOrNull() ?: ""
                                // This button uses urlPath from the mini-program response, while
                                // the poster button uses url.
                                val miniUrl = unlimitedParamResponse?.urlPath  ?:""
                                val nickname = shareH5Item?.nickname ?: ""
                                val avatarUrl = shareH5Item?.avatarUrl ?: ""
                                val poster = resizeUrl(info?.poster ?: "", 500)
                                // Any empty value stops the tap. For example, if the mini fetch
                                // fails and nothing is cached, miniUrl is "" and only the toast
                                // appears.
                                if (h5Url.isEmpty() || miniUrl.isEmpty() || nickname.isEmpty() || avatarUrl.isEmpty() || poster.isEmpty()) {
                                    ToastUtil.instance.show("获取失败")
                                    return@subscribeLoading
                                }
                                // The dialog needs a context and is built on the main dispatcher.
                                withContext(Dispatchers.Main) {
                                    val dialog = ShareAggregateDialog(requireContext(), ShareType.AGGREGATE)
                                    dialog.setUrls(h5Url, miniUrl)
                                    dialog.setPosterParams(nickname, avatarUrl, poster)
                                    // The share text puts the nickname in brackets and follows it
                                    // with the category name and the description. For example,
                                    // "Ann", "Shoes" and "Sale" give "【Ann】Shoes Sale".
                                    dialog.setShareParams(info?.categoryName ?: "","【${nickname}】${info?.categoryName} ${info?.description ?: ""}", cultivateLogoUrl)
                                    dialog.show()
                                }
                            }
                        }
                    }//转发会场
                    binding.btRight.text = "转发海报"
                    binding.btRight.setOnClickListener {
                        launch {
                            subscribeLoading {
                                val qrParams = buildDefaultQrUrl(41)
                                val shareH5Item = withContext(Dispatchers.Default) {
                                    getH5Param(5, qrParams, categoryId)
                                }
                                val unlimitedParamResponse = withContext(Dispatchers.Default) {
                                    getMiniParam(5,qrParams,"brand-group",categoryId)
                                }
                                val cultivateLogoUrl = whiteBoard?.getString("FIRST_LOGO")?:""
                                val h5Url = shareH5Item?.h5Url?.firstOrNull() ?: ""
                                // This reads url, whereas the other button reads urlPath;
                                // everything else matches the first button except the dialog type.
                                val miniUrl = unlimitedParamResponse?.url  ?:""
                                val nickname = shareH5Item?.nickname ?: ""
                                val avatarUrl = shareH5Item?.avatarUrl ?: ""
                                val poster = resizeUrl(info?.poster ?: "", 500)
                                if (h5Url.isEmpty() || miniUrl.isEmpty() || nickname.isEmpty() || avatarUrl.isEmpty() || poster.isEmpty()) {
                                    ToastUtil.instance.show("获取失败")
                                    return@subscribeLoading
                                }
                                withContext(Dispatchers.Main) {
                                    val dialog = ShareAggregateDialog(requireContext(), ShareType.POSTER)
                                    dialog.setUrls(h5Url, miniUrl)
                                    dialog.setPosterParams(nickname, avatarUrl, poster)
                                    dialog.setShareParams(info?.categoryName ?: "","【${nickname}】${info?.categoryName} ${info?.description ?: ""}", cultivateLogoUrl)
                                    dialog.show()
                                }
                            }
                        }
                    }//转发海报
                }
            }
        }).let {
            // The subscription is added to subscriptions only when one was actually made, that is,
            // when whiteBoard was not null.
            if (it != null) {
                subscriptions.add(it)
            }
        }
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The root view already exists at this point, so it is bound again to hand the list and
        // the go-to-top button to the base class.
        val binding = FragmentBrandDayBinding.bind(requireView())
        setAgentContainerView(binding.smartRefreshRvList)
        setupViews(binding.ivGoToTop, binding.smartRefreshRvList)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * A cached response short-circuits the call, even when its item is null. Otherwise the method
     * fetches with empty organise and item ids and the category id as a string, then returns the
     * item from whatever is cached after the call.
     */
    suspend fun getH5Param(shareType: Int, qrParams: String, categoryId: Int):ShareH5Item? {
        if (shareH5Response != null) {
            return shareH5Response?.item
        }
        val mOrganiseId = ""
        val itemId = ""
        val categoryIdStr = categoryId.toString()
        val shareTypeObj = shareType
        val apiResponse = H5ParamRepository.fetchH5Param(
            mOrganiseId,
            itemId,
            shareTypeObj,
            qrParams,
            categoryIdStr
        )
        // A failed call leaves the cache null, so the method returns null and the next tap tries
        // the fetch again.
        if (apiResponse.isSuccess) {
            this.shareH5Response = apiResponse.result
        }
        return shareH5Response?.item
    }

    /**
     * Follows the same cache-then-fetch pattern as getH5Param, additionally passing source to the
     * repository and returning the whole response.
     */
    suspend fun getMiniParam(shareType: Int, qrParams: String,source:String,categoryId: Int):CommonGetUnlimitedParamResponse? {
        if (unlimitedParamResponse != null) {
            return unlimitedParamResponse
        }
        val mOrganiseId = ""
        val itemId = ""
        val categoryIdStr = categoryId.toString()
        val shareTypeObj = shareType
        val apiResponse = FileDownloader.fetchMiniParam(
            mOrganiseId,
            itemId,
            shareTypeObj,
            source,
            qrParams,
            categoryIdStr
        )
        // Only a successful response is stored. A failure returns null unless an earlier call
        // already filled the cache.
        if (apiResponse.isSuccess) {
            this.unlimitedParamResponse = apiResponse.result
        }
        return unlimitedParamResponse
    }
}
