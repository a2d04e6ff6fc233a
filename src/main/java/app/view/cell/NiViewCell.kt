/*
 * An abstract cell for the shield view-cell framework. It shows one section with one row of a
 * single view type and no dividers. onCreateView inflates getLayoutResId() without attaching it to
 * the parent. It calls the deprecated onViewCreated only when a parent exists, and then always
 * calls onViewCreatedFix. The other helpers inflate layouts, build coloured spacer views and set
 * match-parent params for subclasses.
 */
package app.view.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil.dpToPx
import app.placeorder.colors.hideSoftKeyboard
import com.dianping.agentsdk.framework.DividerInterface
import com.dianping.shield.viewcell.BaseViewCell

@Deprecated(message = "使用NiCell")
abstract class NiViewCell(context: Context) : BaseViewCell(context) {

    /**
     * Subclasses that rely on onCreateView must return a real layout here, because 0 is not a
     * valid resource id.
     */
    open fun getLayoutResId(): Int = 0

    open fun onViewCreatedFix(view: View, parent: ViewGroup?, viewType: Int) {}

    @Deprecated(
        "Please use onViewCreatedFix(), This method is deprecated。",
        ReplaceWith("onViewCreatedFix(...)")
    )
    open fun onViewCreated(view: View, parent: ViewGroup, viewType: Int) {}

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {

        // Passing false uses the parent only to resolve the root's layout params, and the view
        // comes back unattached.
        val view = LayoutInflater.from(context).inflate(getLayoutResId(), parent, false)
        // 旧回调只在parent不为null时调用
        if (parent != null) {
            onViewCreated(view, parent, viewType)
        }
        // This runs after the old callback and is also called when the parent is null, so
        // subclasses can depend on it for every view.
        onViewCreatedFix(view,parent,viewType)
        return view
    }

    fun createView(resId: Int, parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(resId, parent, false)
    }

    fun createView2(resId: Int, parent: ViewGroup?): View = createView(resId, parent)

    /**
     * Inflates with no parent and MATCH_PARENT on both sides.
     */
    fun createViewWithParams(resId: Int): View = createStatusView(resId)

    fun createStatusView(
        resId: Int,
        parent: ViewGroup? = null,
        params: ViewGroup.LayoutParams? = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
    ): View {
        // With a null parent the root's XML layout attributes are ignored, so params is assigned
        // afterwards; passing null for params leaves the view without layout params.
        return LayoutInflater.from(context).inflate(resId, parent, false).apply {
            layoutParams = params
        }
    }

    /**
     * 创建头部或尾部视图，带背景颜色
     * @param height 高度，dp
     * @param color 背景颜色资源，默认为透明
     */
    fun createHeaderView(height: Int, @ColorInt color: Int = android.R.color.transparent): View {
        val view = LinearLayout(context)
        view.setBackgroundColor(ColorUtil.getColor(color))
        val param = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // The height is given in dp and goes through dpToPx, while the width fills the parent.
        param.height = dpToPx(height)
        view.layoutParams = param
        return view
    }

    fun addViewsToContext(viewList: List<View>) {
        // Only forwards the list to the context's hideSoftKeyboard extension; no view is added
        // here.
        context.hideSoftKeyboard(viewList)
    }

    /**
     * 设置宽高均为MATCH_PARENT的布局参数
     */
    fun ViewGroup.setViewDefaultLayoutParams(): ViewGroup {
        // Declared as a member extension, so it can be used only inside this cell and its
        // subclasses. It returns the receiver for chaining.
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        return this
    }

    /**
     * These defaults give one section, one row and view type 0, so by default the cell renders
     * exactly one item.
     */
    override fun getViewTypeCount(): Int = 1

    override fun getViewType(section: Int, row: Int): Int = 0

    override fun getRowCount(section: Int): Int = 1

    override fun getSectionCount(): Int = 1

    /**
     * Dividers are turned off unless a subclass overrides this.
     */
    override fun dividerShowType(position: Int): DividerInterface.ShowType? = DividerInterface.ShowType.NONE
}
