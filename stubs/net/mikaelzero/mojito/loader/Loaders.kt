// Stand-in for mojito's loaders (see net.mikaelzero.mojito.Mojito).
package net.mikaelzero.mojito.loader

import android.content.Context
import android.graphics.RectF
import android.view.View
import net.mikaelzero.mojito.interfaces.ContentLoaderFactory
import net.mikaelzero.mojito.interfaces.IMojitoFragment
import net.mikaelzero.mojito.interfaces.OnMojitoViewCallback

interface InstanceLoader<T> {
    fun providerInstance(): T
}

interface MultiContentLoader {
    /** True for picture pages: they show the progress, and their full picture waits for autoLoadTarget. */
    fun providerEnableTargetLoad(position: Int): Boolean
    fun providerLoader(position: Int): ContentLoaderFactory
}

interface OnTapCallback {
    fun onTap(view: View, x: Float, y: Float)
}

interface OnLongTapCallback {
    fun onLongTap(view: View, x: Float, y: Float)
}

/** What a page shows. */
interface ContentLoader {
    fun init(context: Context, originUrl: String, targetUrl: String?, onMojitoViewCallback: OnMojitoViewCallback?)
    fun providerView(): View
    fun providerRealView(): View
    fun onTapCallback(onTapCallback: OnTapCallback)
    fun onLongTapCallback(onLongTapCallback: OnLongTapCallback)

    /** The page was hidden, or shown again. */
    fun pageChange(isHidden: Boolean)

    /** The viewer closes (isResetSize: from this page). */
    fun beginBackToMin(isResetSize: Boolean)

    /** The page is on screen. */
    fun loadAnimFinish()

    // Zoom, drag and open animations: the stand-in viewer has none, so it never calls these.
    fun backToNormal() {}
    fun dragging(width: Int, height: Int, ratio: Float) {}
    fun isLongImage(width: Int, height: Int): Boolean = false
    fun dispatchTouchEvent(isDrag: Boolean, isActionUp: Boolean, isDown: Boolean, isHorizontal: Boolean): Boolean = false
    fun needReBuildSize(): Boolean = false
    fun useTransitionApi(): Boolean = false
    fun getDisplayRect(): RectF = RectF()
}

/** Views over one page. */
interface FragmentCoverLoader {
    fun attach(iMojitoFragment: IMojitoFragment, isHidden: Boolean): View?

    // Drag gestures: the stand-in viewer has none, so it never calls these.
    fun fingerRelease(isToMax: Boolean, isToMin: Boolean) {}
    fun dragEnd(isToMax: Boolean, isToMin: Boolean) {}
    fun move(moveX: Float, moveY: Float) {}
}
