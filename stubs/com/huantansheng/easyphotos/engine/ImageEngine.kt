// Stand-in for EasyPhotos' image engine interface (see com.huantansheng.easyphotos.EasyPhotos).
package com.huantansheng.easyphotos.engine

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

interface ImageEngine {
    fun loadPhoto(context: Context, uri: Uri, imageView: ImageView)
    fun loadGifAsBitmap(context: Context, gifUri: Uri, imageView: ImageView)
    fun loadGif(context: Context, gifUri: Uri, imageView: ImageView)
    fun getCacheBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap
}
