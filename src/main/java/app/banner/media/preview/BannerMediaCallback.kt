package app.banner.media.preview

import android.content.Context

/** What the full-screen media viewer tells the page that opened it. */
interface BannerMediaCallback {
    /** The person asked to keep the medium at [position]. */
    fun onDownload(context: Context, position: Int)

    /** The viewer turned to [position] of the list it was opened with. */
    fun onPageChanged(position: Int, originalPosition: Int) {}
}
