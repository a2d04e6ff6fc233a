package app.banner.media.preview

import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import net.mikaelzero.mojito.interfaces.IIndicator

/** The viewer's page number, "2/5", at its top. */
class MediaViewerAddon : IIndicator {
    private var text: TextView? = null

    override fun attach(parent: FrameLayout) {
        text = TextView(parent.context).apply { setTextColor(Color.WHITE) }
        parent.addView(text, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = 96 })
    }

    override fun pageChange(position: Int, total: Int) {
        text?.text = "${position + 1}/$total"
    }
}
