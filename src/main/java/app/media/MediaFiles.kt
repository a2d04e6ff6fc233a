/*
 * Works out where remote resources are cached, saves bitmaps into the cache directory, and asks
 * the Android media scanner to index files. A resource URL maps to a cache path built from
 * AppPaths.cacheDir, the name FileNameUtil derives from the URL, and the extension parsed from the
 * URL. For a non-null name, getCachePath and getCachedFile therefore agree on the same file.
 * getCachedFile reports a path only when that file already exists. Exceptions are printed and
 * turned into empty strings rather than thrown.
 */
package app.media

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import app.media.download.AppPaths
import app.media.download.FileNameUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLConnection

object MediaFiles {
    val instance: MediaFiles get() = this

    fun buildCachePath(resourceUrl: String) = getCachePath(resourceUrl)

    fun findCachedFile(resourceUrl: String) = getCachedFile(resourceUrl)

    /**
     * Drops the query string, then returns everything after the last dot, so "a/b.png?x=1" gives
     * "png". With no dot, lastIndexOf is -1, the index becomes 0, and the whole query-free URL is
     * returned.
     */
    fun getFileExtension(resourceUrl: String): String {
        var resource = resourceUrl
        try {
            if (resource.contains("?")) {
                resource = resource.split("?").toTypedArray()[0]
            }
            val index = resource.lastIndexOf(".") + 1
            return resource.substring(index)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }


    /**
     * Returns "" unless storage is ready, the cache directory exists, a name can be derived, and
     * the file is present. Unlike getCachePath, it never creates the directory.
     */
    fun getCachedFile(resourceUrl: String): String {
        var outputFile = ""
        try {
            if (AppPaths.isStorageReady()) {
                val outputDir = File(AppPaths.cacheDir)
                if (!outputDir.exists()) {
                    return outputFile
                }
                val name = FileNameUtil.getNameFromUrl(resourceUrl)
                if (name != null) {
                    val file = File(outputDir, "$name.${getFileExtension(resourceUrl)}")
                    if (file.exists()) {
                        outputFile = file.absolutePath
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return outputFile
    }


    /**
     * Creates the cache directory first so the caller can write straight to the returned path. The
     * path is built without checking whether the file exists.
     */
    fun getCachePath(resourceUrl: String): String {
        var cachePath = ""
        ensureCacheDir()
        try {
            cachePath = AppPaths.cacheDir + "/" + FileNameUtil.getNameFromUrl(resourceUrl) + "." + getFileExtension(resourceUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return cachePath
    }

    // Returns whether the directory existed before this call
    fun ensureCacheDir(isCreate: Boolean = true): Boolean {
        val dir = File(AppPaths.cacheDir)
        val exists = dir.exists()
        // With isCreate set to false this only probes. mkdirs also creates missing parents, and
        // its result is ignored, so the return value always reflects the state before the call.
        if (!exists && isCreate) {
            dir.mkdirs()
        }
        return exists
    }

    /**
     * Writes the bitmap as a JPEG at quality 95 to a file named after the current time in
     * milliseconds. Returns the absolute path, or "" when compress reports false or an exception
     * is thrown.
     */
    fun saveBitmap(bmp: Bitmap): String {
        val appDir = File(AppPaths.cacheDir)
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(appDir, fileName)
        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(file)
            val result = bmp.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream)
            fileOutputStream.flush()
            if (result) {
                return file.absolutePath
            }
            return ""
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        } finally {
            // Closing in finally releases the stream on the success return, the failure return and
            // the exception path alike.
            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun scanFiles(context: Context, pathList: List<String>) {
        // MIME types are added in the same order as pathList, so scanFile pairs each path with its
        // type by index.
        val typeList = ArrayList<String>()
        for (path in pathList) {
            val file = File(path)
            typeList.add(getMIMEType(file))
        }
        MediaScannerConnection.scanFile(
            context,
            pathList.toTypedArray<String>(),
            typeList.toTypedArray<String>(),
            EmptyScanListener
        )
    }

    fun getMIMEType(file: File): String {
        // Guesses the type from the file name's extension using the JDK file-name map. Unknown
        // extensions fall back to a generic binary type.
        return URLConnection.getFileNameMap().getContentTypeFor(file.name) ?: "application/octet-stream"

    }

    /**
     * Does nothing, so scan results are ignored.
     */
    object EmptyScanListener : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {

        }
    }
}
