package app.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Reads an image file into a bitmap. */
class BitmapLoader(context: Context) {
    fun load(path: String): Bitmap = BitmapFactory.decodeFile(path)
}
