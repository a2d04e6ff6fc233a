/*
 * Shows a page with a banner above a tabbed pager of BurstListTabFragment pages. onCreateView
 * inflates the layout and onActivityCreated sets the white title. After the enter animation ends,
 * the page fetches the hot sub-list in a coroutine and, on success, builds one tab title and one
 * page per entry. The router-injected typeIndex and categoryTitle decide which tab starts
 * selected.
 */
package com.pellalix.niItem.burst_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import app.common.util.load
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.pellalix.nicommon.fragment.BurstListTabFragment
import com.pellalix.niitem.databinding.FragmentBurstListBinding
import com.pellalix.viewmodel.business.api.HotApi
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.component.PageFragmentAdapter
import kotlin.jvm.JvmField
import kotlinx.coroutines.launch

@Route(path = "/item/burst/list")
class BurstListFragment : CommonFragment() {

    @Autowired(name = "typeIndex")
    @JvmField
    var typeIndex: Int = 0// typeIndex 对应的是tabs索引

    @Autowired(name = "categoryTitle")
    @JvmField
    var categoryTitle: String = ""

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        // Binds to the view already inflated in onCreateView instead of keeping a binding field,
        // so requireView needs that view to still exist.
        val binding = FragmentBurstListBinding.bind(requireView())
        launch {
            val model = HotApi.instance.getHotSubList(HotApi.HotConfigSource.LIST.value)
            if(model.isSuccess){
                // A missing banner URL is passed as an empty string, and the banner is shown
                // whenever the call succeeds.
                binding.ivBanner.load(model.result?.bannerUrl?:"")
                binding.ivBanner.isGone=false
                val titleList = mutableListOf<String>()
                val fragmentList = mutableListOf<BurstListTabFragment>()
               model.result?.subList?.apply {
                    forEachIndexed { index, it ->
                        // 标题包含 categoryTitle 的 tab 作为默认选中项
                        if(categoryTitle.isNotEmpty() && (it.title ?: "").contains(categoryTitle)){
                            // Later matches overwrite earlier ones. With titles All, Shoes and
                            // Kids Shoes and categoryTitle Shoes, the tab at index 2 is chosen.
                            typeIndex = index
                        }
                        // Titles and pages are added together, so the adapter gets two lists of
                        // the same length and order.
                        titleList.add(it.title ?: "")

                        fragmentList.add(
                            BurstListTabFragment.newInstance(
                                it.subType ?: "", it.isPreHot ?: ""
                            )
                        )


                    }
                }
                // Keeps every page alive offscreen, so switching tabs does not recreate them.
                binding.viewPager.offscreenPageLimit = fragmentList.size
                binding.viewPager.adapter = PageFragmentAdapter(
                    fragmentList, titleList, childFragmentManager
                )
                binding.tlTab.setViewPager(binding.viewPager)
                // Selection happens after the tab layout is attached to the populated pager. With
                // an empty or null subList, typeIndex keeps its injected value.
                binding.tlTab.setCurrentTab(typeIndex, true)
            }

        }

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setWhiteTitle("爆款专场")


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {


        val binding = FragmentBurstListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
