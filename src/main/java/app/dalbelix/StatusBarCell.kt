/*
 * Supplies a status-bar row that is set up from the agent's host fragment on every bind.
 * onViewCreated stores the inner view in a holder kept in the view's tag. updateView reads that
 * view back and passes it to StatusBarUtils.setupStatusBar. getTopPositionInfo gives the row a
 * top-position entry with zPosition 1.
 */
package app.dalbelix

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dianping.shield.entity.CellType
import com.dianping.shield.feature.TopPositionInterface
import com.pellalix.niItem.common.agent.StatusBarAgent
import com.pellalix.niitem.R
import app.view.cell.NiViewCell
import app.common.util.StatusBarUtils

class StatusBarCell(context: Context, private val statusBarAgent: StatusBarAgent) : NiViewCell(context), TopPositionInterface {

    override fun getLayoutResId(): Int = R.layout.common_statub_bar_cell

    override fun onViewCreated(view: View, parent: ViewGroup, viewType: Int) {
        val viewHolder = StatusBarViewHolder()
        viewHolder.view = view.findViewById(R.id.v_status_bar)
        view.tag = viewHolder
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) {
            return
        }
        val viewHolder = view.tag
        // Binding stops quietly when the tag is missing or is not a StatusBarViewHolder, for
        // example on a view that onViewCreated did not set up.
        if (viewHolder == null || viewHolder !is StatusBarViewHolder) {
            return
        }
        // Returns early when the holder's view was not found in the layout.
        val statusBar = viewHolder.view ?: return
        StatusBarUtils.setupStatusBar(statusBarAgent.hostFragment, statusBar)
    }

    override fun getTopPositionInfo(cellType: CellType?, sectionPosition: Int, rowPosition: Int): TopPositionInterface.TopPositionInfo {
        val topPositionInfo = TopPositionInterface.TopPositionInfo()
        topPositionInfo.zPosition = 1
        return topPositionInfo
    }

    class StatusBarViewHolder {
        var view: View? = null
    }
}
