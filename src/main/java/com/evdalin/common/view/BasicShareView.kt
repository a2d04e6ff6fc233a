/*
 * Loads remote images into child ImageViews while counting successes and failures, then renders
 * the whole view into a fixed-width bitmap once loading is done. Each load path ends in a Bitmap
 * listener that sets the image itself and increments completeImageSize, or increments
 * errorImageSize on failure. generateSnapshot polls these shared counters against
 * pendingImageSize, so a caller sets pendingImageSize to the number of images it will load, calls
 * loadImage for each, then suspends on generateSnapshot.
 */
package com.evdalin.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.common.util.download
import app.common.util.loadRoundedStrokeWithListner
import app.common.util.loadWithListener
import app.placeorder.colors.ColorUtil
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pellalix.viewmodel.business.log.LogUtil
import com.evdalin.common.R
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/**
 * 使用的时候只需调用loadImage(),generateSnapshot()
 */

open class BasicShareView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int,
) : FrameLayout(context, attrs, defStyle) {

    /**
     * 需要加载完成的图片数（预设值）
     */
    var pendingImageSize = 0

    /**
     * 已经加载完成的图片数
     */
    var completeImageSize = AtomicInteger(0)

    /**
     * 加载失败的图片数
     */
    var errorImageSize = AtomicInteger(0)

    /**
     * Picks one of three load paths: a rounded stroke when radius is positive, a circle crop when
     * circle is set, otherwise a download to a file first and then a load of that file.
     */
    open fun loadImage(
        view: ImageView, url: String,
        circle: Boolean = false,
        radius: Float = 0f,
    ) {
        // CENTER_CROP is set before loading because the listeners below put the bitmap on the view
        // directly.
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        LogUtil.logMessage("loadImage: $url")
        val listener = object :
            RequestListener<Bitmap> {
            // Returning false lets Glide still pass the failure on to the target, while the error
            // count makes any waiting snapshot fail.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean,
            ): Boolean {
                errorImageSize.getAndIncrement()
                return false
            }

            // Returning true tells Glide the resource is handled, so the bitmap is set here by
            // hand and counted as complete; a null bitmap counts as an error instead.
            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean,
            ): Boolean {
                LogUtil.logMessage("onResourceReady :  $url -> ${completeImageSize.get()}")
                if (resource != null) {
                    view.setImageBitmap(resource)
                    completeImageSize.getAndIncrement()
                } else {
                    errorImageSize.getAndIncrement()
                }
                return true
            }

        }
        if (radius > 0) {
            view.loadRoundedStrokeWithListner(
                url,
                radius = radius,
                margin = ColorUtil.getColor(R.color.colorE4E4E4),
                borderWidth = 4f,
                listener = listener
            )
        } else if (circle) {
            view.loadWithListener(
                url,
                isCircle = circle,
                listener = listener
            )
        } else {
            // This path is reached only with radius not positive and circle false, and the
            // downloaded file is then reloaded through the shared bitmap listener, which does the
            // counting.
            view.download(
                url,
                object : RequestListener<File> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<File>?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        LogUtil.logMessage("load : ${model}, onLoadFailed: ${e} : ${errorImageSize.get()}")
                        errorImageSize.getAndIncrement()
                        return false
                    }

                    // A finished download alone is not counted; only the second, file-based load
                    // can reach completeImageSize, and a null file is counted as an error.
                    override fun onResourceReady(
                        resource: File?,
                        model: Any?,
                        target: Target<File>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        resource?.let {
                            if (radius == 0f) {
                                view.loadWithListener(
                                    it,
                                    isCircle = circle,
                                    listener = listener
                                )
                            } else {
                                view.loadRoundedStrokeWithListner(
                                    it,
                                    radius = radius,
                                    margin = ColorUtil.getColor(R.color.colorE4E4E4),
                                    borderWidth = 4f,
                                    listener = listener
                                )
                            }
                        } ?: run {
                            errorImageSize.getAndIncrement()
                        }
                        return false
                    }

                })
        }
    }

    /**
     * Counts exactly as loadImage does, but always takes a single plain load with an optional
     * corner radius and no stroke or download step.
     */
    fun loadImageNoStroke(view: ImageView, url: String, radius: Float = 0f) {
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        LogUtil.logMessage("loadImage: $url")
        val listener = object :
            RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean,
            ): Boolean {
                errorImageSize.getAndIncrement()
                return false
            }

            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean,
            ): Boolean {
                LogUtil.logMessage("onResourceReady :  $url -> ${completeImageSize.get()}")
                if (resource != null) {
                    view.setImageBitmap(resource)
                    completeImageSize.getAndIncrement()
                } else {
                    errorImageSize.getAndIncrement()
                }
                return true
            }

        }
        view.loadWithListener(url, radius = radius, listener = listener)
    }

    /**
     * 快照最长生成时间限制。
     */
    private val snapShotMaxTimeMs = 30 * 1000L

    /**
     * Waits until completeImageSize reaches pendingImageSize, checking every 100 ms; any failed
     * load throws at once, and going past 30 seconds makes withTimeout throw a
     * TimeoutCancellationException.
     */
    suspend fun generateSnapshot(view: View): Bitmap {
        withTimeout(snapShotMaxTimeMs) {
            while (completeImageSize.get() < pendingImageSize) {
                if (errorImageSize.get() > 0)
                    throw Exception("load image error")
                delay(100)
            }
        }

        LogUtil.logMessage("generateSnapshot:${completeImageSize.get()} : pending : $pendingImageSize , size : ${view.width} / ${view.height}")

        view.buildDrawingCache(true);
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw; RGB_565 has no alpha channel, so transparent areas come out opaque.
        val viewBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
        val outputBitmap = Canvas(viewBitmap).let {
            view.draw(it)
            // Keeps the aspect ratio with integer arithmetic: a 1080 by 1920 view at width 750
            // gives 750 * 1920 / 1080 = 1333.
            val h = outputWidth * view.height / view.width
            Bitmap.createScaledBitmap(
                viewBitmap,
                outputWidth,
                h,
                true
            )
        }
        return outputBitmap
    }

    /**
     * 生成的图片的宽度
     */
    open val outputWidth: Int
        get() = 750

    companion object {

    }
}
