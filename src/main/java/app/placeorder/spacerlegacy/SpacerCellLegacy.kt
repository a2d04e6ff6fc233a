/*
 * Builds a transparent view that fills the parent's width and is 1 pixel high, as an empty spacer
 * row between other cells.
 */
package app.placeorder.spacerlegacy

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import app.view.cell.NiViewCell

/**
 * 垂直space cell
 */
class SpacerCellLegacy(context: Context) : NiViewCell(context) {
    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        return View(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            // The height of 1 is in raw pixels, not dp.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        }
    }

    /**
     * Left empty because the spacer shows no data.
     */
    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
    }
}
