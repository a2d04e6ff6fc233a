/*
 * Opens the Mojito full-screen viewer from this view, at the given page. It turns origins into
 * thumbnail URLs and targetUrls into source URLs. A URL ending in ".mp4" passes through unchanged;
 * any other goes through resizeUrl, with 1000 for thumbnails and 700 for sources. Each page index
 * then gets a video loader or an image loader by the same suffix test. pageListener is shared by
 * the page-change notifier, the per-page cover bar and the long-press save dialog.
 */
package com.teldavio.nideextension.mojito

import android.Manifest
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.banner.media.preview.BannerMediaCallback
import app.banner.media.preview.MediaViewerAddon
import app.banner.media.preview.PageChangeNotifier
import app.banner.media.preview.VideoContentLoader
import app.common.util.resizeUrl
import app.placeorder.colors.requestPermissions
import com.pellalix.popup.show_message.NormalDialog
import net.mikaelzero.mojito.Mojito
import net.mikaelzero.mojito.impl.DefaultImageLoadFactory
import net.mikaelzero.mojito.impl.DefaultProgress
import net.mikaelzero.mojito.impl.SimpleMojitoViewCallback
import net.mikaelzero.mojito.interfaces.ContentLoaderFactory
import net.mikaelzero.mojito.interfaces.IProgress
import net.mikaelzero.mojito.loader.FragmentCoverLoader
import net.mikaelzero.mojito.loader.InstanceLoader
import net.mikaelzero.mojito.loader.MultiContentLoader

fun View.startMojito(
    origins: List<String>,
    targetUrls: List<String>,
    position: Int,
    pageListener: BannerMediaCallback,
    showBottomBar: Boolean = false
) {
    // Example: "a.mp4" is kept as is, while "b.jpg" becomes resizeUrl("b.jpg", 1000). The test is
    // case sensitive, so "c.MP4" is resized.
    val listThumbSize = arrayListOf<String>()
    origins.forEach {
        if (it.endsWith(".mp4")) {
            listThumbSize.add(it)
        } else {
            listThumbSize.add(resizeUrl(it, 1000))
        }
    }

    // Same rule as the thumbnails, but with size 700.
    val listSrcSize = arrayListOf<String>()
    targetUrls.forEach {
        if (it.endsWith(".mp4")) {
            listSrcSize.add(it)
        } else {
            listSrcSize.add(resizeUrl(it, 700))
        }
    }

    Mojito.with(this.context).apply {
        // Later lookups index targetUrls by page index, so it needs an entry for every page shown.
        urls(listThumbSize, listSrcSize)
        position(position)
        views(this@startMojito)
        setActivityCoverLoader(PageChangeNotifier(pageListener))
        // Target auto-load is off by default; providerEnableTargetLoad below turns it back on page
        // by page.
        autoLoadTarget(false)
        // A new cover is created for each fragment, each holding the same listener and bar flag.
        setFragmentCoverLoader(object : InstanceLoader<FragmentCoverLoader> {
            override fun providerInstance(): FragmentCoverLoader {
                return NiMojitoFragmentCover(pageListener, showBottomBar)
            }
        })
        setProgressLoader(object : InstanceLoader<IProgress> {
            override fun providerInstance(): IProgress {
                return DefaultProgress()
            }
        })
        setMultiContentLoader(object : MultiContentLoader {
            // Only non-video pages load their target; for an mp4 page this returns false.
            override fun providerEnableTargetLoad(index: Int): Boolean {
                return !targetUrls[index].endsWith(".mp4")
            }

            // The suffix test uses the raw targetUrls; this gives the same result as listSrcSize,
            // because mp4 URLs are never resized.
            override fun providerLoader(index: Int): ContentLoaderFactory {
                return if (targetUrls[index].endsWith(".mp4")) {
                    VideoContentLoader()
                } else {
                    DefaultImageLoadFactory()
                }
            }
        })
        setOnMojitoListener(object : SimpleMojitoViewCallback() {
            override fun onLongClick(
                activity: FragmentActivity?,
                view: View,
                x: Float,
                y: Float,
                position: Int
            ) {
                // The default long-click handling runs before the save dialog is offered.
                super.onLongClick(activity, view, x, y, position)
                // No dialog without an activity; on confirm, storage permissions are requested and
                // that callback calls pageListener.onDownload with this page's position.
                activity?.let { context ->
                    NormalDialog(context).run {
                        setContent("是否保存到相册")
                        setConfirmListener {
                            requestPermissions(context,
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                            ) {
                                pageListener.onDownload(this@startMojito.context, position)
                            }
                        }
                        setDestroyOnDismiss(false)
                        showDialog()
                    }
                }
            }
        })
        // start() must come last, after every option has been set on the builder.
        setIndicator(MediaViewerAddon())
        start()
    }
}
