/*
 * Shows one home tab for a category, building its list from agent configs and offering a share
 * button. The factory stores the category in the arguments, and onCreateView copies fType and
 * categoryId from it. onActivityCreated then uses those values to bind the list container and to
 * subscribe to theme changes and the whiteboard share flag. Tapping the share button calls
 * shareLink, which fetches share data in a coroutine and opens a share dialog.
 */
package com.pellalix.niItem.home

import app.search.shield.config.SearchHeaderConfig
import app.search.shield.config.SearchListConfig
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.api.H5ParamRepository
import app.common.util.ext.setVisible
import app.common.util.ext.subscribeEvent
import app.session.UserSessionManager
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.FragmentHomeNormalBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.ShareAggregateDialog
import com.pellalix.share.view.share.ShareType
import com.pellalix.viewmodel.business.model.CategoryModel
import com.evdalin.common.shield.fragment.AbsBaseFragment
import kotlinx.coroutines.launch

class HomeNormalFragment : AbsBaseFragment() {
    companion object Factory {
        /**
         * Stores the values under the keys onCreateView reads back; a fragment created without
         * this has no Category, so fType and categoryId both stay 0.
         */
        fun newInstance(index: Int, category: CategoryModel): HomeNormalFragment {
            val fragment = HomeNormalFragment()
            val bundle = Bundle()
            bundle.putInt("Index", index)
            bundle.putParcelable("Category", category)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var fType = 0
    private var categoryId = 0

    /**
     * Picks agents from fType and categoryId: fType 3 with categoryId 0 gives only
     * SearchHeaderConfig, fType 3 with categoryId 5 gives SearchListConfig, and fType 1 gives an
     * empty list.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return when {
            3 == fType && categoryId == 0 -> {
                arrayListOf(SearchHeaderConfig())
            }
            3 == fType -> {
                arrayListOf(SearchListConfig())
            }
            else -> {
                arrayListOf<AgentListConfig>()
            }
        }
    }

    /**
     * Requests the share page for this category; on success with shareData present it opens an
     * aggregate share dialog. A successful result with null result or shareData does nothing, and
     * a failure shows rst.msg as a toast.
     */
    private fun shareLink() {
        launch {
            subscribeLoading {
                val rst = H5ParamRepository.getShareForwardPage("index", "$categoryId")
                if (rst.isSuccess) {
                    val shareRsp = rst.result
                    shareRsp?.run {
                        shareData?.let {
                            // Missing fields become empty strings, so the dialog setters never
                            // receive null.
                            val h5ShareLogo = it.h5ShareLogo ?: ""
                            val h5word = it.h5ShareUrl ?: ""
                            val minIWord = it.miniWechatShareUrl ?: ""
                            val h5shareTitle = it.h5ShareTitle ?: ""
                            val minIShareTitle = it.miniWechatShareTitle ?: ""
                            val shareBitmap =
                                BitmapFactory.decodeResource(
                                    resources,
                                    R.drawable.pic_jrxjzq
                                )
                            val shareDialog =
                                ShareAggregateDialog(requireContext(), ShareType.AGGREGATE)
                            shareDialog.setPosterImage(shareBitmap)
                            shareDialog.setUrls(h5word, minIWord)
                            shareDialog.setShareParams(
                                h5shareTitle,
                                minIShareTitle,
                                h5ShareLogo
                            )
                            shareDialog.showShare()
                        }
                    }
                } else {
                    ToastUtil.instance.show(rst.msg)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val binding = FragmentHomeNormalBinding.bind(requireView())
        setAgentContainerView(binding.commonRefreshList.smartRefreshRvList)
        setupViews(binding.ivGoToTop, binding.commonRefreshList.smartRefreshRvList)
        // Only the header variant (fType 3, categoryId 0) reacts to theme changes, by asking the
        // cell manager to redraw its cells.
        if (3 == fType && categoryId == 0) {
            subscribeEvent<Any?>("EVENT_THEME_CHANGE", true) {
                getHostCellManager()?.notifyCellChanged()
            }
        }

        binding.ivShare.setVisible(false)
        binding.ivShare.setOnClickListener {
            shareLink()
        }
        getWhiteBoard()?.getObservable("share_data")
            ?.subscribe { share_data ->
                if (share_data is Boolean) {
                    // Non-Boolean values are ignored; with true, the agent role and categoryId 7
                    // the button shows, while categoryId 0 keeps it hidden.
                    binding.ivShare.setVisible(share_data && UserSessionManager.isAgentRole() && categoryId != 0)
                }
            }?.run {
                // Adds the subscription to subscriptions alongside the fragment's others.
                subscriptions.add(this)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val category =
            arguments?.getParcelable<CategoryModel>("Category")
        // Set here so the values are ready when onActivityCreated reads them.
        fType = category?.fType ?: 0
        categoryId = category?.categoryId ?: 0
        val binding = FragmentHomeNormalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun isLifecycleEnabled(): Boolean {
        return false
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
