/*
 * Builds one category tab of the home screen: the list is an agent-driven RecyclerView with
 * pull-to-refresh, a go-to-top button and a share button. The category id arrives through the
 * arguments set by `newInstance` and is read in `onCreateView`. The view binding is created there,
 * bound again in `onActivityCreated`, and only then kept in a field. The scroll listener and
 * `onDestroyView` read that field. A whiteboard subscription decides whether the share button is
 * visible, and `onDestroyView` undoes the subscription and the listener before dropping the
 * binding.
 */
package com.pellalix.niItem.home_index

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.core.shield.config.ShieldAgentConfig
import app.placeorder.colors.DensityUtil
import app.session.UserSessionManager
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niItem.home_index.viewmodel.HomeChildVewModel
import com.pellalix.niitem.databinding.FragmentHomeChildBinding
import com.evdalin.common.base.NiModuleFragment
import rx.Subscription
import rx.functions.Action1

class HomeChildFragment : NiModuleFragment() {

    /**
     * The ViewModel is scoped to this fragment and is created on first access, which is the share
     * click.
     */
    private val viewModelLazy = lazy { ViewModelProvider(this).get(HomeChildVewModel::class.java) }
    private val viewModel by viewModelLazy
    private var categoryId: String = ""

    private var binding: FragmentHomeChildBinding? = null

    /**
     * Kept so that `onDestroyView` can unsubscribe from the whiteboard stream.
     */
    private var shareSubscription: Subscription? = null

    /**
     * Running sum of vertical scroll deltas. Upward scrolls subtract from it, and tapping
     * go-to-top resets it to 0.
     */
    private var scrollOffset = 0

    companion object Factory {
        /**
         * The category is stored under the "categoryId" key, which `onCreateView` reads back.
         */
        fun newInstance(category: String): HomeChildFragment {
            return HomeChildFragment().apply {
                arguments = Bundle().apply {
                    putString("categoryId", category)
                }
            }
        }
    }

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(ShieldAgentConfig())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With no argument, the id falls back to an empty string rather than null.
        categoryId = arguments?.getString("categoryId") ?: ""
        // This binding is only local, so `onActivityCreated` binds the returned root again.
        val binding = FragmentHomeChildBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun disableDefaultAgentLayout(): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Rebinds the view returned by `onCreateView`, because that binding was not stored.
        val binding = FragmentHomeChildBinding.bind(requireView())
        // The refresh layout is set up before `super.onActivityCreated`, and the agent container
        // is attached after it.
        setupRefresh(binding.smartRefresh)
        super.onActivityCreated(savedInstanceState)

        setAgentContainerView(binding.recyclerView)

        (binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        binding.ivGoTop.setOnClickListener {
            binding.recyclerView.scrollToPosition(0)
            scrollOffset = 0
            binding.ivGoTop.visibility = View.GONE
        }

        binding.recyclerView.addOnScrollListener(scrollListener)

        binding.ivShare.setOnClickListener {
            viewModel.shareLink(requireContext(), categoryId)
        }

        // Values that are not Boolean are ignored. Sharing shows only when the value is true, the
        // category id is not "0", and the session reports the agent role.
        shareSubscription = whiteBoard?.getObservable("share_data")?.subscribe(object : Action1<Any> {
            override fun call(t: Any?) {
                if (t is Boolean) {
                    if ("0" != categoryId
                        && UserSessionManager.isAgentRole()
                        && t
                    ) {
                        binding.ivShare.visibility = View.VISIBLE
                    } else {
                        binding.ivShare.visibility = View.GONE
                    }
                }
            }
        })

        // Assigned last, so before this line the scroll listener's `binding?` calls do nothing.
        this.binding = binding
    }

    /**
     * Lazy so the same listener instance is added here and removed when the view is destroyed.
     */
    private val scrollListener by lazy {
        // Example: with a screen height of 1920 the threshold is 3840, so an offset of 3000 hides
        // the button and 4000 shows it.
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy
                // The go-to-top button shows once the list has scrolled past two screen heights
                if (scrollOffset < DensityUtil.getScreenHeight() * 2) {
                    binding?.ivGoTop?.visibility = View.GONE
                } else {
                    binding?.ivGoTop?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroyView() {
        shareSubscription?.unsubscribe()
        shareSubscription = null
        // Removing this works because the lazy delegate returns the same instance that was added.
        binding?.recyclerView?.removeOnScrollListener(scrollListener)
        binding = null
        super.onDestroyView()
    }
}
