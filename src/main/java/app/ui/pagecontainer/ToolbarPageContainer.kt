/*
 * Builds the shared page layout for an AgentManagerFragment. onCreateView inflates
 * common_page_container, and initViews finds the status bar, toolbar, refresh layout, list and the
 * top, bottom and float frames. It then styles the toolbar as dark-on-white or
 * white-on-transparent according to fragment.isLight. Subclasses tune the page by overriding the
 * open flags and methods, which initViews reads while it runs. The lifecycle and scrolling hooks
 * are left empty, and the view fields stay null until onCreateView has run.
 */
package app.ui.pagecontainer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.util.StatusBarUtils
import app.placeorder.colors.toColor
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.pagecontainer.CommonPageContainerFunctionInterface
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.evdalin.common.R
import com.evdalin.common.shield.fragment.AgentManagerFragment
import com.evdalin.common.shield.page_container.ToolbarParentLayoutType

/**
 * 统一公共能力的page container
 */
open class ToolbarPageContainer(
    private val fragment: AgentManagerFragment,
    private val title: String?
) : PageContainerInterface<RecyclerView>, CommonPageContainerFunctionInterface {

    /**
     * Assigned in initViews. It stays null before onCreateView or when the layout lacks the id.
     */
    var toolbarLayout: LinearLayout? = null
    var statusBarView: View?= null
    var toolbarContainer : ConstraintLayout? = null
    var backButton : AppCompatImageView? = null
    var titleView: AppCompatTextView? = null

    /**
     * This is read at construction, so the fragment must already have a context; requireContext
     * throws otherwise.
     */
    val context: Context = fragment.requireContext()

    /**
     * Assigned in initViews; getAgentContainerView throws UninitializedPropertyAccessException if
     * called before onCreateView.
     */
    lateinit var mRvCommon: RecyclerView

    var refreshLayout: SmartRefreshLayout? = null
    var topLayout: FrameLayout? = null
    var bottomLayout: FrameLayout? = null
    var floatLayout: FrameLayout? = null

    /** 是否显示返回按钮，false 时隐藏 */
    open val isBackButtonVisible: Boolean = true

    /**
     * Returns a colour resource id, not a colour value; onCreateView converts it with toColor.
     */
    open fun getPageBackgroundColor(): Int = R.color.colorF5F5F5

    /**
     * 添加 toolbar 的类型，默认 [ToolbarParentLayoutType.LinearLayoutV]
     */
    open fun getToolbarLayoutType(): ToolbarParentLayoutType{
        return ToolbarParentLayoutType.LinearLayoutV
    }

    /** 是否有toolbar */
    open fun hasToolbar() : Boolean{
       return true
    }

    /**
     * 是否对状态栏占位view(ID为status_bar)做适配
     * */
    open fun hasStatusBar() : Boolean{
        return true
    }

    /**
     * Both flags are read once in initViews, so an overriding value applies only when the view is
     * created.
     */
    open val isRefreshEnabled: Boolean = false // 是否能滚动到刷新
    open val isLoadMoreEnabled: Boolean = false //是否能加载下一页


    override fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?) {}

    override fun scrollToPosition(position: Int) {}

    override fun smoothScrollToPosition(position: Int) {}

    override fun setCanScroll(canScroll: Boolean) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onDestroy() {}

    override fun onCreate(savedInstanceState: Bundle?) {}

    override fun onStop() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onSaveInstanceState(outState: Bundle?) {}

    override fun addItemDecoration(itemDecoration: RecyclerView.ItemDecoration?) {}


    /**
     * 添加悬浮view
     */
    open fun addFloatView(floatView: View, lp: FrameLayout.LayoutParams) {
        // Does nothing before onCreateView, because floatLayout is still null.
        floatLayout?.addView(floatView, lp)
    }

    /**
     * 添加底部view
     */
    open fun addBottomView(bottomView: View) {
        // The view is added at full width and wrapped height.
        bottomLayout?.addView(bottomView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))
    }



    override fun getAgentContainerView(): RecyclerView {
        return mRvCommon
    }

    override fun getRecyclerViewLayout(): FrameLayout? {
        return bottomLayout
    }


    /**
     * The SmartRefreshLayout is reported as the list's root view.
     */
    override fun getRecyclerViewRootView(): View? {
        return refreshLayout
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // create view
        val contentView = LayoutInflater.from(context).inflate(R.layout.common_page_container, null)
        // The inflate above uses a null parent, so the root's XML layout params are not applied.
        // The background comes from the resource id returned by getPageBackgroundColor.
        contentView.setBackgroundColor(getPageBackgroundColor().toColor())

        // initViews must run first, because the branches below read topLayout, which it assigns.
        initViews(contentView)
        // The FrameLayout type anchors the top frame to the parent's top edge. LinearLayoutV
        // anchors it below the toolbar. Any other type keeps the XML constraints.
        if(getToolbarLayoutType() == ToolbarParentLayoutType.FrameLayout){
            topLayout?.layoutParams?.let {
                // The cast assumes fl_top has ConstraintLayout params. The other top constraint is
                // cleared so only one anchors the top edge.
                val rl2 = it as ConstraintLayout.LayoutParams
                rl2.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                rl2.topToBottom = ConstraintLayout.LayoutParams.UNSET
            }
        }else if(getToolbarLayoutType() == ToolbarParentLayoutType.LinearLayoutV){
            //toolbar必然在顶部，其他的都在toolbar下部
            topLayout?.layoutParams?.let {
                val rl2 = it as ConstraintLayout.LayoutParams
                rl2.topToTop = ConstraintLayout.LayoutParams.UNSET
                rl2.topToBottom = R.id.toolbar
            }
        }
        return contentView
    }

    fun initViews(rootView: View) {
        val rootLayout: ViewGroup = rootView.findViewById(R.id.cl_root_view)
        toolbarLayout = rootView.findViewById(R.id.toolbar)
        statusBarView = rootView.findViewById(R.id.status_bar)
        toolbarContainer = rootView.findViewById(R.id.cl_toolbar)
        // Status bar setup runs only when hasStatusBar is true and the status_bar view exists.
        if(hasStatusBar()){
            statusBarView?.let { view ->
                StatusBarUtils.setupStatusBar(fragment, view)
            }
        }

        // backButton and titleView are looked up only when there is a toolbar. Without one they
        // stay null, and the toolbar setters below do nothing.
        if (hasToolbar()) {
            toolbarContainer?.visibility = View.VISIBLE
            backButton = rootView.findViewById(R.id.iv_back)
            titleView = rootView.findViewById(R.id.tv_title)
            val rightIcon = rootView.findViewById<AppCompatImageView>(R.id.iv_right)
            val rightText = rootView.findViewById<AppCompatTextView>(R.id.tv_right)

            // With isLight, the bar is white with a black back icon and dark title; otherwise it
            // is transparent with a white icon and title.
            if(fragment.isLight){
                showBlackToolbar(title)
            }else{
                showWhiteToolbar(title)
            }
        } else {
            toolbarContainer?.visibility = View.GONE
        }


        // These lookups come after the toolbar setup, so overrides of showWhiteToolbar or
        // showBlackToolbar cannot use refreshLayout, mRvCommon or the frames yet.
        refreshLayout = rootView.findViewById(R.id.smart_refresh)
        mRvCommon = rootView.findViewById(R.id.rv_list)

        topLayout = rootView.findViewById(R.id.fl_top)
        bottomLayout = rootView.findViewById(R.id.fl_bottom)
        floatLayout = rootView.findViewById(R.id.fl_float)
        refreshLayout?.setEnableRefresh(isRefreshEnabled)
        refreshLayout?.setEnableLoadMore(isLoadMoreEnabled)
        // The listeners only end the refresh or load-more animation at once; no data is fetched
        // here.
        refreshLayout?.setOnRefreshListener(OnRefreshListener { refreshLayout?.finishRefresh() })
        refreshLayout?.setOnLoadMoreListener(OnLoadMoreListener { refreshLayout?.finishLoadMore() })
    }

/**************************************toolbar相关设置*************************************************/
    /** 设置返回按钮  */
    open fun showWhiteBackButton():ToolbarPageContainer {
        // Both back buttons call the activity's onBackPressed and differ only in their icon.
        backButton?.setImageResource(R.drawable.icon_back_white)
        backButton?.setOnClickListener {
            fragment.requireActivity().onBackPressed()
        }
        return this
    }

    /**
     * 黑色返回按钮
     */
    open fun showBlackBackButton(): ToolbarPageContainer {
        backButton?.setImageResource(R.drawable.icon_back_black)
        backButton?.setOnClickListener {
            fragment.requireActivity().onBackPressed()
        }
        return this
    }

    /** 是否显示返回按钮  */
    open fun setBackVisible(isVisible: Boolean): ToolbarPageContainer {
        // Hiding uses INVISIBLE, so the button keeps its space in the layout.
        if (isVisible) {
            backButton?.visibility = View.VISIBLE
        } else {
            backButton?.visibility = View.INVISIBLE
        }
        return this
    }

    /**
     * 设置中间文字
     */
    open fun setWhiteTitle(str: String?): ToolbarPageContainer {
        // A null title becomes empty text.
        titleView?.text = str ?: ""
        setTitleTextColor(R.color.colorFFFFFF)
        return this
    }

    /**
     * 设置中间文字
     */
    open fun setDarkTitle(str: String?): ToolbarPageContainer {
        titleView?.text = str ?: ""
        setTitleTextColor(R.color.color333333)
        return this
    }

/**************************************toolbar相关设置*************************************************/
    /** 展示一个白色toolbar  */
    open fun showWhiteToolbar(title : String?) {
        setToolbarBackgroundColor(android.R.color.transparent)
        showWhiteBackButton()
        setWhiteTitle(title)
        // This runs after the button is styled, so isBackButtonVisible decides the final
        // visibility.
        setBackVisible(isBackButtonVisible)
    }

    /** 展示一个黑色toolbar  */
    open fun showBlackToolbar(title: String?) {
        setToolbarBackgroundColor(R.color.colorFFFFFF)
        showBlackBackButton()
        setDarkTitle(title)
        setBackVisible(isBackButtonVisible)
    }

    /**
     * 设置toolbar背景颜色
     */
    open fun setToolbarBackgroundColor(@ColorRes color: Int): ToolbarPageContainer {
        // Takes a colour resource id resolved through ContextCompat;
        // setToolbarBackgroundColorValue takes an already resolved colour int.
        toolbarLayout?.setBackgroundColor(ContextCompat.getColor(context, color))
        return this
    }

    open fun setToolbarBackgroundColorValue(@ColorInt color: Int): ToolbarPageContainer {
        toolbarLayout?.setBackgroundColor(color)
        return this
    }

    /**
     * 设置title文字颜色
     */
    open fun setTitleTextColor(@ColorRes color: Int): ToolbarPageContainer {
        // Takes a resource id, like setToolbarBackgroundColor; a raw colour int here would fail
        // the resource lookup.
        titleView?.setTextColor(ContextCompat.getColor(context, color))
        return this
    }
}
