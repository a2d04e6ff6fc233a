/*
 * Shows one button labelled with btText that forwards every click to the ButtonClickListener; the
 * label and click handler are set once when the view is created, so updateView does nothing.
 */
package app.commonitem.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.allen.library.SuperButton
import app.view.cell.NiViewCell
import com.pellalix.usercenter.R

class ButtonCell(context: Context, val btText: String, private val listener: ButtonClickListener) : NiViewCell(context) {

    class ButtonHolder {
        lateinit var bt: SuperButton
    }
    override fun getLayoutResId(): Int {
        return R.layout.cell_button
    }

    override fun onViewCreatedFix(view: View, parent: ViewGroup?, viewType: Int) {
        super.onViewCreatedFix(view, parent, viewType)
        val holder = ButtonHolder()
        holder.bt =  view.findViewById(R.id.bt)
        holder.bt.text = btText
        holder.bt.setOnClickListener {
            listener.onClick()
        }
        // The holder is kept as the view's tag so the bound button can be reached from the view
        // later.
        view.tag = holder
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
    }

    interface ButtonClickListener {
        fun onClick()
    }
}
