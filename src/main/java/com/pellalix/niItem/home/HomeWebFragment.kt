/*
 * Hosts a web page inside a home tab. The factory stores a url argument, and onCreateView inflates
 * the binding whose container getAgentParent hands to the base web fragment. onActivityCreated
 * turns off pull-to-refresh and load-more, then reads the url and loads it.
 */
package com.pellalix.niItem.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pellalix.niitem.databinding.FragmentHomeWebviewBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.web.BaseWebFragment

class HomeWebFragment : BaseWebFragment() {
    /**
     * Assigned in onCreateView; reading it earlier, for example through getAgentParent, throws
     * because it is lateinit.
     */
    private lateinit var binding: FragmentHomeWebviewBinding
    private var url: String = ""

    companion object Factory {
        fun newInstance(url: String): HomeWebFragment {
            val fragment = HomeWebFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getAgentParent(): ViewGroup {
        return binding.containerWeb
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setEnableLoadMore(false)

        url = arguments?.getString("url") ?: ""
        // A missing or empty url argument shows a toast instead of loading; when agentWeb or its
        // urlLoader is null, nothing loads.
        if (url.isEmpty()) {
            ToastUtil.instance.show("链接地址有误")
        } else {
            agentWeb?.urlLoader?.loadUrl(url)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHomeWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun updateTitle(title: String?) {

    }
}
