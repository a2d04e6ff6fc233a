package app.media.download

import app.core.AppContext
import java.io.File

/** The app's folders for downloaded and shared media, under its external files (else its cache). */
object AppPaths {
    private val root: File
        get() = AppContext.context.getExternalFilesDir(null) ?: AppContext.context.cacheDir

    /** Whether the app's storage can be written. */
    fun isStorageReady(): Boolean = root.let { it.exists() || it.mkdirs() }

    val cacheDir: String get() = File(root, "cache").absolutePath
}
