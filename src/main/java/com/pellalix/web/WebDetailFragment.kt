/*
 * Routed web page screen. The router injects the target url and a login flag, and onCreateView
 * inflates the layout. onActivityCreated wires the back button, then decides whether to load the
 * page into the web agent that sits inside getAgentParent. A missing or empty url, or a required
 * login with no logged-in user, closes the fragment with a toast instead of loading the page.
 */
package com.pellalix.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import app.session.UserSessionManager
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.web.databinding.FragmentWebDetailBinding

@Route(path = "/dynamic/h5", name = "WebView")
class WebDetailFragment : BaseWebFragment() {
    @Autowired(name = "url")
    @JvmField
    var url: String? = ""

    /**
     * Only the value 1 requires login; any other value loads the page directly.
     */
    @Autowired(name = "login")
    @JvmField
    var loginRequired: Int = 0
    private lateinit var binding: FragmentWebDetailBinding
    fun loadUrlIfAllowed() {
        if (url.isNullOrEmpty()) {
            ToastUtil.instance.show("链接地址有误")
            pop()
            return
        }
        if (1 == loginRequired) {
            if (UserSessionManager.isLoggedIn()) {
                // If agentWeb is null, nothing loads and no message is shown.
                agentWeb?.urlLoader?.loadUrl(url)
            } else {
                pop()
                ToastUtil.instance.show("请先登录")
            }
        } else {
            agentWeb?.urlLoader?.loadUrl(url)
        }
    }

    override fun updateTitle(title: String?) {
        val result = title ?: ""
        // Titles that start with "http", such as a page whose title is its own address, blank the
        // toolbar title.
        if (result.startsWith("http")) {
            binding.llToolbar.tvTitle.text = ""
        } else {
            binding.llToolbar.tvTitle.text = result
        }
    }

    override fun getAgentParent(): FrameLayout {
        return binding.mFlContent
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.llToolbar.ivBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        loadUrlIfAllowed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentWebDetailBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
