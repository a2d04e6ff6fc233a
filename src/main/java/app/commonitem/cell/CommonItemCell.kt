/*
 * Renders one row per CommonItemBean in list, each showing a start text, an end text and an
 * optional next arrow. Each section also gets a header: a blank, full-width LinearLayout 10dp
 * tall, with no divider above or below it. The row count comes from list.size and updateView uses
 * rowPosition directly as the list index, so both must read the same list.
 */
package app.commonitem.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.placeorder.colors.setDrawableNull
import app.placeorder.colors.dp
import app.placeorder.colors.setDrawableLeft
import app.view.cell.NiViewCell
import com.dianping.agentsdk.framework.DividerInterface
import com.pellalix.usercenter.R
import com.pellalix.viewmodel.business.bean.CommonItemBean

class CommonItemCell(context: Context, val list: List<CommonItemBean>) : NiViewCell(context) {
    override fun getLayoutResId(): Int {
        return R.layout.common_item
    }

    override fun dividerShowType(sectionPosition: Int): DividerInterface.ShowType? {
        return DividerInterface.ShowType.MIDDLE
    }

    override fun hasHeaderForSection(sectionPosition: Int): Boolean {
        return true
    }

    override fun getRowCount(sectionPosition: Int): Int {
        return list.size
    }

    override fun hasBottomDividerForHeader(sectionPosition: Int): Boolean {
        return false
    }

    override fun hasTopDividerForHeader(sectionPosition: Int): Boolean {
        return false
    }

    override fun onCreateHeaderView(parent: ViewGroup?, viewType: Int): View {
        val view = LinearLayout(context)
        // The height is overridden from WRAP_CONTENT to 10.dp, so the empty header works as a
        // fixed spacer above the rows.
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            height = 10.dp
        }
        return view
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.let {
            val bean = list[rowPosition]
            // A drawable id of 0 means no icon and clears the drawable instead, so a view that
            // earlier showed an icon is cleared when rebound with a bean that has none.
            if (bean.startDrawableId == 0) {
                it.findViewById<AppCompatTextView>(R.id.tv_start).setDrawableNull()
            } else {
                it.findViewById<AppCompatTextView>(R.id.tv_start).setDrawableLeft(bean.startDrawableId)
            }
            it.findViewById<AppCompatTextView>(R.id.tv_start).text = bean.startName
            it.findViewById<AppCompatTextView>(R.id.tv_start).setTextColor(bean.startColorId)
            // The end text follows the same rule: id 0 clears the drawable, and any other id is
            // passed to setDrawableLeft.
            if (bean.endDrawableId == 0) {
                it.findViewById<AppCompatTextView>(R.id.tv_end).setDrawableNull()
            } else {
                it.findViewById<AppCompatTextView>(R.id.tv_end).setDrawableLeft(bean.endDrawableId)
            }
            it.findViewById<AppCompatTextView>(R.id.tv_end).text = bean.endName
            it.findViewById<AppCompatTextView>(R.id.tv_end).setTextColor(bean.endColorId)
            // GONE rather than INVISIBLE, so rows without the arrow do not keep empty space where
            // it would be.
            if (bean.showNext) {
                it.findViewById<AppCompatImageView>(R.id.iv_next).visibility = View.VISIBLE
            } else {
                it.findViewById<AppCompatImageView>(R.id.iv_next).visibility = View.GONE
            }
        }
    }
}
