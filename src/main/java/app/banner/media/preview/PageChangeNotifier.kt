package app.banner.media.preview

import net.mikaelzero.mojito.interfaces.ActivityCoverLoader

/** Hands the viewer's page changes on to the page that opened it. */
class PageChangeNotifier(private val listener: BannerMediaCallback) : ActivityCoverLoader {
    override fun pageChange(position: Int, total: Int) = listener.onPageChanged(position, position)
}
