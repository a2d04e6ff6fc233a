// Stand-in for mojito's interfaces (see net.mikaelzero.mojito.Mojito).
package net.mikaelzero.mojito.interfaces

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import net.mikaelzero.mojito.loader.ContentLoader

/** A page of the viewer. */
interface IMojitoFragment {
    fun providerContext(): Fragment
}

/** What a picture page shows while its picture loads. */
interface IProgress {
    fun attach(position: Int, parent: FrameLayout)
    fun onStart(position: Int)
    fun onFinish(position: Int)
}

/** Makes the content loader of a page. */
interface ContentLoaderFactory {
    fun newContentLoader(): ContentLoader
}

interface OnMojitoListener {
    fun onLongClick(activity: FragmentActivity?, view: View, x: Float, y: Float, position: Int)
}

/** Views over the whole viewer, told of each page shown. */
interface ActivityCoverLoader {
    fun attach(activity: FragmentActivity, parent: FrameLayout) {}
    fun pageChange(position: Int, total: Int)
}

/** The page indicator, told of each page shown. */
interface IIndicator {
    fun attach(parent: FrameLayout)
    fun pageChange(position: Int, total: Int)
}

/** A content loader tells its page that the content has loaded. */
interface OnMojitoViewCallback {
    fun onLoadFinish()
}
