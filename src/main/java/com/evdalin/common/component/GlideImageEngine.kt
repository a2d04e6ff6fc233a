/*
 * Implements the photo picker's image engine, showing photos and GIFs through the shared ImageView
 * load extension and fetching sized bitmaps from Glide. The companion holds one lazily created
 * instance that all callers share.
 */
package com.evdalin.common.component

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import app.common.util.load
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.engine.ImageEngine

/**
 * 图片加载引擎
 */
class GlideImageEngine : ImageEngine {

    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        imageView.load(uri)
    }

    override fun loadGif(context: Context, gifUri: Uri, imageView: ImageView) {
        imageView.load(gifUri)
    }

    override fun loadGifAsBitmap(context: Context, gifUri: Uri, imageView: ImageView) {
        imageView.load(gifUri)
    }

    /**
     * Blocks the calling thread until Glide decodes the bitmap at the requested size, so it must
     * not run on the main thread. get() throws if loading fails.
     */
    override fun getCacheBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap {
        val bitmapObj = Glide.with(context)
            .asBitmap()
            .load(uri)
            .submit(width, height)
            .get()
        return bitmapObj
    }



    companion object {
        /**
         * SYNCHRONIZED lazy builds the engine exactly once, even when several threads call
         * getInstance at the same time.
         */
        private val INSTANCE by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            GlideImageEngine()
        }

        fun getInstance(): GlideImageEngine {
            return INSTANCE
        }
    }
}
