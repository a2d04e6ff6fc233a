/*
 * Counts finished image loads against pendingImageSize and completes a one-shot deferred when they
 * match. A subclass's bindData must set pendingImageSize and call loadImage once per image.
 * generateSnapshot then awaits the deferred before drawing.
 */
package com.pellalix.niShare.posters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A cover that is drawn into a bitmap without being shown: [bindData] fills it and starts
 * [pendingImageSize] image loads through [loadImage]; [generateSnapshot] waits for them (each
 * loaded or failed, 10 seconds at most) and draws the laid-out view.
 */
abstract class AbsSnapShotView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    var pendingImageSize = 0
    private var finishedImages = 0
    private val imagesDone = CompletableDeferred<Unit>()

    abstract fun bindData(data: T)

    fun loadImage(imageView: ImageView, url: String?) {
        Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                imageFinished()
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                imageView.setImageDrawable(resource)
                imageFinished()
                // Returning true stops Glide setting the target itself, hence the manual
                // setImageDrawable; a failure returns false and leaves it to Glide.
                return true
            }
        }).into(imageView)
    }

    private fun imageFinished() {
        // Success and failure both count; with pendingImageSize 3, the third callback completes
        // the deferred.
        if (++finishedImages >= pendingImageSize) imagesDone.complete(Unit)
    }

    suspend fun generateSnapshot(view: View): Bitmap {
        // With pendingImageSize 0 there is no wait; after 10 seconds the timeout yields null and
        // drawing goes ahead with whatever has loaded.
        if (finishedImages < pendingImageSize) withTimeoutOrNull(10_000) { imagesDone.await() }
        // Zero sizes are raised to 1, so an unlaid view still gives a 1×1 bitmap.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
