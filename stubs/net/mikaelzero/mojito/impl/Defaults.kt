// Stand-in for mojito's default parts (see net.mikaelzero.mojito.Mojito): the spinner a picture
// page shows while loading, an empty listener to extend, and the picture loader (Glide).
package net.mikaelzero.mojito.impl

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import net.mikaelzero.mojito.interfaces.ContentLoaderFactory
import net.mikaelzero.mojito.interfaces.IProgress
import net.mikaelzero.mojito.interfaces.OnMojitoListener
import net.mikaelzero.mojito.interfaces.OnMojitoViewCallback
import net.mikaelzero.mojito.loader.ContentLoader
import net.mikaelzero.mojito.loader.OnLongTapCallback
import net.mikaelzero.mojito.loader.OnTapCallback

class DefaultProgress : IProgress {
    private var bar: ProgressBar? = null

    override fun attach(position: Int, parent: FrameLayout) {
        bar = ProgressBar(parent.context).also {
            it.visibility = View.GONE
            parent.addView(it, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        }
    }

    override fun onStart(position: Int) {
        bar?.visibility = View.VISIBLE
    }

    override fun onFinish(position: Int) {
        bar?.visibility = View.GONE
    }
}

open class SimpleMojitoViewCallback : OnMojitoListener {
    override fun onLongClick(activity: FragmentActivity?, view: View, x: Float, y: Float, position: Int) {}
}

class DefaultImageLoadFactory : ContentLoaderFactory {
    override fun newContentLoader(): ContentLoader = ImageContentLoader()
}

private class ImageContentLoader : ContentLoader {
    private lateinit var imageView: ImageView

    override fun init(context: Context, originUrl: String, targetUrl: String?, onMojitoViewCallback: OnMojitoViewCallback?) {
        imageView = ImageView(context)
        Glide.with(context).load(targetUrl ?: originUrl).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                onMojitoViewCallback?.onLoadFinish()
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                onMojitoViewCallback?.onLoadFinish()
                return false
            }
        }).into(imageView)
    }

    override fun providerView(): View = imageView
    override fun providerRealView(): View = imageView

    /**
     * Both tap callbacks get the view's centre, not the touch point that mojito's own loaders pass
     * on.
     */
    override fun onTapCallback(onTapCallback: OnTapCallback) =
        imageView.setOnClickListener { onTapCallback.onTap(it, it.width / 2f, it.height / 2f) }

    override fun onLongTapCallback(onLongTapCallback: OnLongTapCallback) = imageView.setOnLongClickListener {
        onLongTapCallback.onLongTap(it, it.width / 2f, it.height / 2f)
        true
    }

    override fun pageChange(isHidden: Boolean) {}
    override fun beginBackToMin(isResetSize: Boolean) {}
    override fun loadAnimFinish() {}
}
