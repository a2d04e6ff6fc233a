package app.banner.media.preview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.teldavio.nideextension.mojito.ArtPlayerLoadImpl
import net.mikaelzero.mojito.interfaces.ActivityCoverLoader
import net.mikaelzero.mojito.interfaces.ContentLoaderFactory
import net.mikaelzero.mojito.interfaces.IIndicator
import net.mikaelzero.mojito.loader.ContentLoader

/** What the full-screen media viewer reports to the page that opened it. */
interface BannerMediaCallback {
    /** The user asked to save the picture at [position]. */
    fun onDownload(context: Context, position: Int)

    /** The viewer now shows page [position] of [total]. */
    fun onPositionChanged(position: Int, total: Int) {}
}

/** Hands the viewer's page changes to the page's [BannerMediaCallback]. */
class PageChangeNotifier(private val listener: BannerMediaCallback) : ActivityCoverLoader {
    override fun pageChange(position: Int, total: Int) = listener.onPositionChanged(position, total)
}

/** The viewer's "2/5" page indicator at the top. */
class MediaViewerAddon : IIndicator {
    private var text: TextView? = null

    override fun attach(parent: FrameLayout) {
        text = TextView(parent.context).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
            parent.addView(this, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        }
    }

    override fun pageChange(position: Int, total: Int) {
        text?.text = "${position + 1}/$total"
    }
}

/** The viewer's loader of video pages: the video player of [ArtPlayerLoadImpl]. */
class VideoContentLoader : ContentLoaderFactory {
    override fun newContentLoader(): ContentLoader = ArtPlayerLoadImpl()
}
