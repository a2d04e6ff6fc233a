package app.share.util

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import app.core.AppContext
import java.io.File

/** Copies of shared images in the album folder (Pictures/<app>), and their entry in the media store. */
object FileUtils {
    private val albumDir: File
        get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppContext.context.packageName)

    /** Copies the image file at [path] into the album folder; null when there is no such file. */
    fun copyImageURL(path: String?): Uri? {
        val source = File(path.orEmpty()).takeIf { it.isFile } ?: return null
        val target = File(albumDir, source.name)
        albumDir.mkdirs()
        source.copyTo(target, overwrite = true)
        return Uri.fromFile(target)
    }

    fun copyImageList(paths: List<String>?): List<Uri> = paths.orEmpty().mapNotNull(::copyImageURL)

    /** Has the media store scan the copied file; false when there is none. */
    fun saveToAlbum(uri: Uri?): Boolean {
        val file = uri?.path?.let(::File)?.takeIf { it.isFile } ?: return false
        MediaScannerConnection.scanFile(AppContext.context, arrayOf(file.path), null, null)
        return true
    }
}
