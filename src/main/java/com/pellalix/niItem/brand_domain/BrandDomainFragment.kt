package com.pellalix.niItem.brand_domain

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.model.business.env.AppEnvironment
import app.session.UserSessionManager
import app.share2.ShareService
import app.placeorder.colors.DensityUtil
import app.common.util.setVisible
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niItem.brand_domain.view.BrandDomainCoverView
import com.pellalix.niitem.databinding.FragmentBrandDomainBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.bean.ShareParams
import com.pellalix.viewmodel.business.model.AggregateInfo
import com.evdalin.common.shield.fragment.AbsBaseFragment
import kotlinx.coroutines.launch

@Route(path = "/item/brand_domain")
class BrandDomainFragment : AbsBaseFragment() {

    companion object

    @Autowired(name = "isPreSale")
    @JvmField
    var preSale = ""

    @Autowired(name = "activityAggregateId")
    @JvmField
    var activityAggregateId = ""

    /**
     * Returns an empty list, so this fragment supplies no agent configurations of its own.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return ArrayList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentBrandDomainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Binds to the view that onCreateView returned, so it relies on that view already
        // existing.
        val binding = FragmentBrandDomainBinding.bind(requireView())
        setAgentContainerView(binding.layoutRefresh.smartRefreshRvList)
        // The bottom bar is shown only when the session user has the agent role.
        setVisible(binding.cvBottom, UserSessionManager.isAgentRole())
        binding.ivBackToTop.setOnClickListener { binding.layoutRefresh.smartRefreshRvList.smoothScrollToPosition(0) }
        initRefreshLayout()
        setStatusBarColor(Color.parseColor("#9828DE"))
        binding.root.setBackgroundColor(Color.parseColor("#B63BFF"))
        binding.btLeft.text = "转发会场"
        binding.btLeft.setOnClickListener {
            // Header info is read from the whiteBoard under HEAD_INFO. Until it is stored there, a
            // tap only shows a wait toast.
            val info = whiteBoard?.getParcelable("HEAD_INFO") as AggregateInfo?
            if (info == null) {
                ToastUtil.show("请稍候...")
            } else {
                val url = info.shareWxUrl
                // A null or empty share URL ends with a failure toast, before any bitmap is built.
                if (url.isNullOrEmpty()) {
                    ToastUtil.show("分享失败")
                } else {
                    // Runs in a coroutine because createShareBitmap suspends.
                    launch {
                        val bitmap = createShareBitmap(info)
                        if (bitmap == null) {
                            ToastUtil.show("转发失败")
                        } else {
                            // The fragment may be detached once the coroutine resumes. Checking
                            // isAdded keeps requireContext from throwing.
                            if (isAdded) {
                                ShareService().shareWithCallback(requireContext(), ShareParams().apply {
                                    this.sharePattern = 3
                                    this.shareType = 1
                                    this.shareWithShareTicket = true
                                    this.shareWebPageUrl = url
                                    this.shareImageBitmap = bitmap
                                    this.shareUserName = AppEnvironment.instance().getUserName()
                                    this.sharePath = url
                                    // The title falls back from shareTitle to brandName, then to
                                    // an empty string.
                                    this.shareTitle = (info.shareTitle ?: info.brandName) ?: ""
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an off-screen cover view at a fixed 300 by 240 dp and returns its snapshot, which is
     * null when generateSnapshot yields none.
     */
    suspend fun createShareBitmap(info: AggregateInfo): Bitmap? {
        val view = BrandDomainCoverView(requireContext())
        // A value counts only if it parses as a float above zero, so "0" or "abc" is ignored.
        // highDiscount is checked the same way below.
        val isHasLow = !info.lowPrice.isNullOrEmpty() && info.lowPrice!!.toFloatOrNull().let { it != null && it > 0f }
        val isHasHigh = info.highDiscount?.toFloatOrNull().let { it != null && it > 0f }
        // With lowPrice "9.9" and highDiscount "5", both parts are joined by a bar. With only one
        // valid value, only that part is used. With neither, the text is empty.
        val priceText = if (isHasLow && isHasHigh) "全场${info.lowPrice}元起 | ${info.highDiscount}折封顶"
        else if (isHasLow) "全场${info.lowPrice}元起"
        else (if (isHasHigh) "${info.highDiscount}折封顶" else "")
        view.bindContent(info.brandLogo ?: "", info.brandName ?: "", priceText)
        val widSpecs = View.MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(300f).toInt(), View.MeasureSpec.EXACTLY)
        val hedSpecs = View.MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(240f).toInt(), View.MeasureSpec.EXACTLY)
        // The view is never attached to a window, so it must be measured and laid out by hand.
        // Without this it stays at zero size and the snapshot has nothing to draw.
        view.measure(widSpecs, hedSpecs)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view.generateSnapshot(view)
    }
}
