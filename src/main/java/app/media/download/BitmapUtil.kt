package app.media.download

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.Base64
import android.view.View
import java.io.ByteArrayOutputStream

/** Bitmaps from Base64 text and views, and their bytes for WeChat's thumbnails. */
object BitmapUtil {
    /** A Base64 image, with or without its "data:image/...;base64," head. */
    fun decodeBitmap(data: String?): Bitmap? {
        val bytes = try {
            Base64.decode(data.orEmpty().substringAfter("base64,"), Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            return null
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    fun toByteArray(bitmap: Bitmap, recycle: Boolean): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        if (recycle) bitmap.recycle()
        return out.toByteArray()
    }

    /** JPEG bytes of [bitmap] of at most [maxKb] kilobytes, lowering the quality as needed (WeChat's thumbnail limit). */
    fun toThumbData(bitmap: Bitmap?, maxKb: Int): ByteArray {
        bitmap ?: return ByteArray(0)
        var quality = 100
        var bytes: ByteArray
        do {
            bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
            quality -= 10
        } while (bytes.size > maxKb * 1024 && quality > 0)
        return bytes
    }

    /** What [view] shows, at its laid-out size. */
    fun viewToBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
