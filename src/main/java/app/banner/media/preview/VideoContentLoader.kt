package app.banner.media.preview

import com.teldavio.nideextension.mojito.ArtPlayerLoadImpl
import net.mikaelzero.mojito.interfaces.ContentLoaderFactory
import net.mikaelzero.mojito.loader.ContentLoader

/** The viewer's pages of videos: each shown by the video player. */
class VideoContentLoader : ContentLoaderFactory {
    override fun newContentLoader(): ContentLoader = ArtPlayerLoadImpl()
}
