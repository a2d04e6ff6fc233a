/*
 * Provides a single-row form cell for adding a real-name entry, with one section, one row, one
 * view type and no dividers. onViewCreated finds the input views and the save button, puts them
 * into a RealNameViewHolder and stores that holder as the view's tag. updateView reads the tag
 * back and connects the save button to agent.addRealName().
 */
package app.realname.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.view.cell.NiViewCell
import com.dianping.agentsdk.framework.DividerInterface
import com.pellalix.usercenter.R
import com.pellalix.usercenter.add_realname.agent.AddRealNameAgent

class AddRealNameCell(context: Context, private val agent: AddRealNameAgent) : NiViewCell(context) {

    override fun getSectionCount(): Int {
        return 1
    }

    override fun getRowCount(sectionPosition: Int): Int {
        return 1
    }

    /**
     * There is only one layout, so every row uses view type 0.
     */
    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun dividerShowType(sectionPosition: Int): DividerInterface.ShowType {
        // NONE hides the dividers for this section.
        return DividerInterface.ShowType.NONE
    }

    override fun getLayoutResId(): Int {
        return R.layout.cell_realname_add_realname
    }

    override fun onViewCreated(view: View, parent: ViewGroup, viewType: Int) {
        val holder = RealNameViewHolder()
        holder.setNameInput(view.findViewById(R.id.et_name))
        holder.setIdNumberInput(view.findViewById(R.id.et_no))
        holder.setDefaultView(view.findViewById(R.id.tv_default))
        holder.button = view.findViewById(R.id.bt_save)
        // The tag holds the holder so that updateView can reach the button without looking it up
        // again.
        view.tag = holder
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        val holder = view?.tag
        // The type check skips a null view or a view whose tag is not this holder, so no listener
        // is set in those cases.
        if (holder is RealNameViewHolder) {
            holder.button?.setOnClickListener {
                agent.addRealName()
            }
        }
    }

    class RealNameViewHolder {
        fun setIdNumberInput(et_no: AppCompatEditText?) {

        }

        fun setDefaultView(tv_default: AppCompatTextView?) {

        }

        fun setNameInput(name: AppCompatEditText?) {

        }

        /**
         * If bt_save is not found, this stays null and the save tap has no effect.
         */
        var button: AppCompatButton? = null
    }
}
