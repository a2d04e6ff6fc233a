/*
 * Shows a promotion category page whose content comes from agent modules, with an optional
 * toolbar, a go-to-top button and share buttons. Its arguments arrive through the ARouter
 * @Autowired fields or through the Bundle that newInstance builds. The showNaviBar value decides
 * whether the toolbar is visible, which callback attaches the recycler view as the agent
 * container, and which share button agent users see. The binding is set in onViewCreated and read
 * by the later lifecycle callbacks and the scroll listener, while scrollY adds up scroll offsets
 * to toggle the go-to-top button.
 */
package com.pellalix.niItem.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.base.agent.ModuleAgentConfig
import app.session.UserSessionManager
import app.placeorder.colors.DensityUtil
import ubt.sdk.core.event.UbtEventProperty
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niItem.home_index.viewmodel.HomeChildVewModel
import com.pellalix.niitem.databinding.FragmentPromotionCategoryBinding
import com.obrerex.ubt.UbtManger
import com.evdalin.common.base.NiModuleFragment
import kotlin.jvm.JvmField

@Route(path = "/marketing/promotion/category")
class PromotionCategoryFragment : NiModuleFragment() {

    /**
     * Null until onViewCreated binds the inflated root, so every later access goes through safe
     * calls.
     */
    private var binding: FragmentPromotionCategoryBinding? = null

    @JvmField
    @Autowired(name = "categoryId")
    var categoryId = "0"

    @JvmField
    @Autowired(name = "title")
    var title = ""

    /**
     * Only the exact string "1" counts as visible; any other value, including an empty one, hides
     * the toolbar.
     */
    @JvmField
    @Autowired(name = "showNaviBar")
    var showNaviBar = "1"

    override fun isNaviBarVisible(): Boolean {
        return showNaviBar == "1"
    }

    override fun getStatusBarView(): View? {
        return binding?.llToolbar?.statusBar?.root
    }

    companion object {
        /**
         * @param categoryId 标签id
         * @param title 标签名称
         * @param showNaviBar 1展示导航栏，其他取值不展示；
         */
        fun newInstance(categoryId: String, title: String, showNaviBar: String): PromotionCategoryFragment {
            // The Bundle keys are the same as the @Autowired names of the fields.
            return PromotionCategoryFragment().apply {
                val bundle = Bundle()
                bundle.putString("categoryId", categoryId)
                bundle.putString("title", title)
                bundle.putString("showNaviBar", showNaviBar)
                arguments = bundle
            }
        }
    }

    override fun reportPageView() {
        // The title, not categoryId, is tracked under the "category_id" property.
        val list = arrayListOf(
            UbtEventProperty("category_id", title, "main")

        )
        UbtManger.trackPageView(getPageId(), getTrackPage(), list)
    }

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(ModuleAgentConfig())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated binding is not kept here; onViewCreated binds the same root again through
        // requireView().
        return FragmentPromotionCategoryBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentPromotionCategoryBinding.bind(requireView())
        binding?.let { binding ->
            if (showNaviBar == "1") {
                binding.llToolbar.tvTitle.text = title
                binding.llToolbar.ivBack.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        requireActivity().onBackPressed()
                    }
                })
                // When the toolbar is hidden, no title or back handler is set.
                binding.llToolbar.root.visibility = View.VISIBLE
            } else {
                binding.llToolbar.root.visibility = View.GONE
            }

        }
    }

    override fun onFragmentReady(savedInstanceState: Bundle?) {
        super.onFragmentReady(savedInstanceState)
        // With the toolbar shown, the recycler view becomes the agent container here; otherwise
        // onActivityCreated attaches it, so each value of showNaviBar takes exactly one of the two
        // paths.
        if (showNaviBar == "1") {
            binding?.recyclerView?.let {
                setAgentContainerView(it)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding?.also { binding ->
            setupRefresh(binding.smartRefresh)
            if (showNaviBar != "1") {
                setAgentContainerView(binding.recyclerView)
            }
            // The listener also resets the fragment's scrollY, so the running offset matches the
            // list after the jump to the top.
            binding.ivGoTop.setOnClickListener(GoTopClickListener(binding, this, savedInstanceState))
            binding.recyclerView.addOnScrollListener(scrollListener)
            binding.ivShare.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    shareActivity(homeChildViewModel, categoryId)
                }
            })
            binding.ivShareButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    shareActivity(homeChildViewModel, categoryId)
                }
            })
            // Agent users see one share button: ivShareButton when the toolbar is shown, with the
            // go-to-top button lifted 65dp, and ivShare when it is not.
            if (UserSessionManager.isAgentRole()) {
                if (showNaviBar == "1") {
                    // The bottom margin is set only when the parameters are ConstraintLayout ones.
                    val layoutParams = binding.ivGoTop.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParams?.bottomMargin = DensityUtil.dpToPx(65)
                    binding.ivGoTop.layoutParams = layoutParams
                    binding.ivShareButton.visibility = View.VISIBLE
                } else {
                    binding.ivShare.visibility = View.VISIBLE
                }
            } else {
                binding.ivShare.visibility = View.GONE
                binding.ivShareButton.visibility = View.GONE
            }
        }
    }

    private fun shareActivity(viewModel: HomeChildVewModel, activityId: String) {
        viewModel.shareLink(requireContext(), activityId)
        // Reports the click with both the activity id and the category title.
        UbtManger.trackClick("99.11.0.0", getTrackPage(),
            hashMapOf("activity_id" to activityId,
                "category_id" to title
            ))
    }

    /**
     * 点击返回顶部按钮监听器
     */
    class GoTopClickListener(
        val binding: FragmentPromotionCategoryBinding,
        val fragment: PromotionCategoryFragment,
        val savedInstanceState: Bundle?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            binding.recyclerView.scrollToPosition(0)
            // If this were not reset, the counter would keep the old total and the button would
            // reappear after the next small scroll.
            fragment.scrollY = 0
            binding.ivGoTop.visibility = View.GONE
        }
    }

    /**
     * Created on first use and scoped to this fragment, so both share buttons use the same
     * instance.
     */
    private val homeChildViewModel: HomeChildVewModel by lazy {
        ViewModelProvider(this).get(HomeChildVewModel::class.java)
    }

    private var scrollY: Int = 0
    /**
     * Lazy so that the instance added in onActivityCreated is the same one removed in onDestroy.
     */
    private val scrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The sum uses signed deltas, so scrolling back up lowers it. For example, with a
                // screen height of 800px, the button shows once the total reaches 1600 and hides
                // again below that.
                scrollY += dy
                // Show the go-to-top button once scrolled past twice the screen height
                if (scrollY >= DensityUtil.getScreenHeight() * 2) {
                    binding?.ivGoTop?.visibility = View.VISIBLE
                } else {
                    binding?.ivGoTop?.visibility = View.GONE
                }
            }
        }
    }

    override fun getPageId(): Int {
        return 99
    }

    override fun onDestroy() {
        // Removes the same listener instance that was registered, so it no longer touches this
        // fragment's views.
        binding?.recyclerView?.removeOnScrollListener(scrollListener)
        super.onDestroy()
    }
}
