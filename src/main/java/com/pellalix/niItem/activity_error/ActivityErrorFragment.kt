/*
 * Shows an error page at route "/item/detail/cross_gather_list", with a message and a button that
 * routes to "/item/homepage". ARouter injects title, showNaviBar and message into the annotated
 * fields, and onViewCreated binds the view and fills it from them. The string "1" for showNaviBar
 * shows the toolbar with the title and a back button, and also makes isFitsSystemWindows return
 * true. Any other value hides the toolbar.
 */
package com.pellalix.niItem.activity_error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import app.shield.route.routeInFragment
import com.pellalix.niitem.databinding.FragmentActivityErrorBinding
import com.evdalin.common.base.NiFragment

@Route(path = "/item/detail/cross_gather_list")
class ActivityErrorFragment : NiFragment() {

    /**
     * Null until onViewCreated binds it, so getStatusBarView returns null before then.
     */
    private var binding: FragmentActivityErrorBinding? = null

    @JvmField
    @Autowired(name = "title")
    var pageTitle: String = ""

    @JvmField
    @Autowired(name = "showNaviBar")
    var showNaviBar: String = "1"

    @JvmField
    @Autowired(name = "message")
    var message: String = ""

    /**
     * Only the exact string "1" counts: "true" or "0" both give false.
     */
    override fun isFitsSystemWindows() = "1" == showNaviBar

    override fun getStatusBarView(): View? {
        return binding?.llToolbar?.statusBar?.root
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FragmentActivityErrorBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the view already inflated in onCreateView, since the binding created there was not
        // kept.
        binding = FragmentActivityErrorBinding.bind(requireView())

        binding?.run {

            if ("1" == showNaviBar) {
                llToolbar.tvTitle.text = pageTitle
                // Back goes through the activity, so leaving this page behaves like the system
                // back key.
                llToolbar.ivBack.setOnClickListener {
                    requireActivity().onBackPressed()
                }
                llToolbar.root.visibility = View.VISIBLE
            } else {
                llToolbar.root.visibility = View.GONE
            }

            tvMessage.text = message

            btnHome.setOnClickListener {
                // 首页
                this@ActivityErrorFragment.routeInFragment("/item/homepage")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
