package app.media.download

import app.api.FileDownloader
import kotlinx.coroutines.runBlocking
import java.io.File

/** The blocking download that [AsyncImageLoader]'s background thread runs (the app's HTTP stack). */
object ImageDownload {
    @JvmStatic
    fun download(url: String, file: File): Boolean {
        file.parentFile?.mkdirs()
        return runBlocking { FileDownloader.download(url, file.path) }
    }
}
