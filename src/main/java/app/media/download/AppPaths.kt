package app.media.download

import android.graphics.Bitmap
import android.os.Environment
import app.core.AppContext
import java.io.File
import java.io.FileOutputStream

/** The app's folders for cached media, cropped images and videos, under its external files folder. */
object AppPaths {
    private val root: File get() = AppContext.context.getExternalFilesDir(null) ?: AppContext.context.filesDir

    val cacheDir: String get() = File(root, "cache").path
    val imageDir: String get() = File(root, "image").path
    val videoDir: String get() = File(root, "video").path

    fun isStorageReady(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /** The path of [name] in the cache folder when that file is there, else "". */
    fun getCachePath(name: String): String = File(cacheDir, name).takeIf { it.isFile }?.path ?: ""

    /** Writes [bitmap] to a new file of the cache folder (PNG or JPEG) and answers its path, "" when nothing was written. */
    fun saveBitmapToCache(bitmap: Bitmap?, png: Boolean): String {
        bitmap ?: return ""
        val file = File(cacheDir, "${System.currentTimeMillis()}" + if (png) ".png" else ".jpg")
        file.parentFile?.mkdirs()
        val format = if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        return if (FileOutputStream(file).use { bitmap.compress(format, 95, it) }) file.path else ""
    }
}
