/*
 * Adds a transparent spacer row that fills the parent's width and is 1 pixel high.
 */
package app.placeorder.spacer

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import app.view.cell.NiViewCell

class SpacerCell(context: Context) : NiViewCell(context) {

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        return View(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            // The value -1 is MATCH_PARENT, and the height is in raw pixels.
            layoutParams = ViewGroup.LayoutParams(-1, 1)
        }
    }

    /**
     * The view has no per-row content, so there is nothing to bind.
     */
    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
    }
}
