/*
 * Loads a hot sub-list from HotApi and shows it as a banner plus one BurstListTabFragment page per
 * sub-entry, in a ViewPager linked to the tab layout. Loading starts in onActivityCreated and runs
 * in a coroutine. On failure, a StateView is laid over the root, and tapping it starts a new load.
 * The stateView field holds that overlay between calls; a successful load removes it. The binding
 * is never stored, so each method binds the current root view again.
 */
package com.pellalix.material.main_material

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.common.util.load
import com.pellalix.material.databinding.FragmentBurstTabBinding
import com.pellalix.nicommon.fragment.BurstListTabFragment
import com.pellalix.viewmodel.business.api.HotApi
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.component.PageFragmentAdapter
import com.evdalin.common.view.StateView
import kotlinx.coroutines.launch

class BurstTabFragment : CommonFragment() {

    /**
     * The error overlay currently attached over the root, or null while content is shown;
     * attachStateView replaces it and a successful load clears it.
     */
    private var stateView: StateView? = null

    companion object Factory {
        @JvmStatic
        fun newInstance(): BurstTabFragment {
            return BurstTabFragment()
        }
    }

    private fun loadData() {
        launch {
            val result = HotApi.getHotSubList(HotApi.HotConfigSource.LIST.value)
            if (result.isSuccess) {
                // The request suspends, so the fragment may be detached by the time it returns,
                // and requireView would then throw.
                if (!isAdded) {
                    return@launch
                }
                val binding = FragmentBurstTabBinding.bind(requireView())
                if (stateView != null) {
                    stateView?.dismiss()
                    stateView = null
                }
                // A missing banner URL is passed as an empty string, and 700 is handed to load as
                // the resize width.
                binding.ivBanner.load(
                    result.result?.bannerUrl ?: "",
                    resizeWidth = 700
                )
                binding.ivBanner.visibility = View.VISIBLE
                val titleList = ArrayList<String>()
                val fragmentList = ArrayList<Fragment>()
                // Titles and pages are added in pairs, so title i always belongs to page i. A null
                // result or subList leaves both lists empty and gives an empty pager.
                result.result?.subList?.forEach {
                    titleList.add(it.title ?: "")
                    fragmentList.add(
                        BurstListTabFragment.newInstance(
                            it.subType ?: "",
                            it.isPreHot ?: ""
                        )
                    )
                }
                // Setting the limit to the page count keeps every page alive, e.g. five
                // sub-entries give a limit of five.
                binding.viewPager.offscreenPageLimit = fragmentList.size
                binding.viewPager.adapter =
                    PageFragmentAdapter(fragmentList, titleList, childFragmentManager)
                binding.tabLayout.setViewPager(binding.viewPager)
            } else {
                if (!isAdded) {
                    return@launch
                }
                // Tapping the error view retries the request
                attachStateView(
                    if (result.isNetworkUnavailable()) {
                        StateView.networkError(
                            requireContext(),
                            View.OnClickListener { loadData() }
                        )
                    } else {
                        StateView.error(
                            requireContext(),
                            View.OnClickListener { loadData() }
                        )
                    }
                )
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentBurstTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        val binding = FragmentBurstTabBinding.bind(requireView())
        // Clearing the adapter releases the page fragments held for this view before the view is
        // torn down.
        binding.viewPager.adapter = null
        super.onDestroyView()
    }

    private fun attachStateView(stateView: StateView?) {
        // The new overlay is attached before the old one is dismissed, so passing null just
        // removes the current one.
        val oldView = this.stateView
        this.stateView = stateView
        val binding = FragmentBurstTabBinding.bind(requireView())
        this.stateView?.attachTo(binding.root)
        oldView?.dismiss()
    }

}
