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
import m.b.a.g.c
import m.b.a.g.f_2
import m.b.a.g.g_2

/**
 * Opens the viewer at position over origins and targetUrls; the callbacks below index targetUrls
 * by page, so it needs an entry for every page.
 */
fun View.startMojito(
    origins: List<String>,
    targetUrls: List<String>,
    position: Int,
    pageListener: BannerMediaCallback,
    showBottomBar: Boolean = false
) {
    // URLs ending in ".mp4" are kept as-is; others are resized with 1000, e.g. "a.jpg" becomes
    // resizeUrl("a.jpg", 1000) and "b.mp4" is unchanged.
    val listThumbSize = arrayListOf<String>()
    origins.forEach {
        if (it.endsWith(".mp4")) {
            listThumbSize.add(it)
        } else {
            listThumbSize.add(resizeUrl(it, 1000))
        }
    }

    // Same rule as above, but images are resized with 700.
    val listSrcSize = arrayListOf<String>()
    targetUrls.forEach {
        if (it.endsWith(".mp4")) {
            listSrcSize.add(it)
        } else {
            listSrcSize.add(resizeUrl(it, 700))
        }
    }

    m.b.a.a.a.a(this.context).apply {
        a(listThumbSize, listSrcSize)
        a(position)
        a(this@startMojito)
        a(PageChangeNotifier(pageListener))
        a(false)
        a(object : f_2<c> {
            override fun a(): c {
                return NiMojitoFragmentCover(pageListener, showBottomBar)
            }
        })
        b(object : f_2<m.b.a.f.f_2> {
            override fun a(): m.b.a.f.f_2 {
                return m.b.a.e.b()
            }
        })
        a(object : g_2 {
            // The video check reads the raw targetUrls, not the resized list, and is
            // case-sensitive, so ".MP4" counts as an image.
            override fun a(index: Int): Boolean {
                return !targetUrls[index].endsWith(".mp4")
            }

            override fun b(index: Int): m.b.a.f.g_2 {
                return if (targetUrls[index].endsWith(".mp4")) {
                    VideoContentLoader()
                } else {
                    m.b.a.i.a.b()
                }
            }
        })
        a(object : m.b.a.e.c() {
            override fun a(
                activity: FragmentActivity?,
                view: View,
                x: Float,
                y: Float,
                position: Int
            ) {
                super.a(activity, view, x, y, position)
                // No dialog without an activity; on confirm, storage permissions are requested and
                // that callback calls pageListener.a with this page's position.
                activity?.let { context ->
                    NormalDialog(context).run {
                        setContent("是否保存到相册")
                        setConfirmListener {
                            context.requestPermissions(
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                            ) {
                                pageListener.a(this@startMojito.context, position)
                            }
                        }
                        destroyOnDismiss = false
                        showDialog()
                    }
                }
            }
        })
        a(MediaViewerAddon())
        b()
    }
}
