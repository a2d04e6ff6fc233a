/*
 * Downloads a video on a background thread from the URL given as the first execute argument and
 * saves it in AppPaths.videoDir. It returns the file's absolute path, or null on any failure. On
 * the main thread, onPostExecute passes the path to the listener as a one-element list. Set
 * hashFileName and listener before calling execute, because doInBackground and onPostExecute read
 * them.
 */
package app.media.download

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import app.media.download.AsyncImageLoader.DownloadListener2
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class VideoDownloadTask(context: Context) : AsyncTask<String?, Void?, String?>() {
    var hashFileName = false
    var listener: DownloadListener2? = null
    override fun doInBackground(vararg strings: String?): String? {
        // With no argument, or an empty one, nothing is fetched and the listener is not called.
        if (strings.isEmpty() || strings[0].toString().isEmpty()) {
            return null
        }
        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            val url = URL(strings[0].toString())
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            inputStream = connection.inputStream
            val dir = File(AppPaths.videoDir)
            if (!dir.exists()) {
                // mkdir creates only the last directory level; if a parent is missing,
                // FileOutputStream throws, which is caught below and returns null.
                dir.mkdir()
            }
            val videoName: String
            // With hashFileName set, the name comes from a hash of the URL, so the same URL always
            // maps to the same file and overwrites it. Otherwise a millisecond timestamp names
            // each download.
            videoName = if (hashFileName) {
                FileNameUtil.toHashName(strings[0].toString()) + ".mp4"
            } else {
                System.currentTimeMillis().toString() + ".mp4"
            }
            val file = File(dir, videoName)
            fileOutputStream = FileOutputStream(file)
            val bufferedInputStream = BufferedInputStream(inputStream)
            val bytes = ByteArray(1024)
            var len = 0
            // Copies the data in chunks of up to 1024 bytes until read returns -1 at the end of
            // the stream.
            while (bufferedInputStream.read(bytes).also { len = it } != -1) {
                fileOutputStream.write(bytes, 0, len)
            }
            return file.absolutePath
        } catch (e: Exception) {
            return null
        } finally {
            // Each close is wrapped in runCatching so that a failing close cannot replace the
            // returned path with an exception.
            runCatching { fileOutputStream?.close() }
            runCatching { inputStream?.close() }
            connection?.disconnect()
        }
    }

    override fun onPostExecute(s: String?) {
        super.onPostExecute(s)
        // A null result skips the callback, so the listener only hears of success. Anything the
        // listener throws is logged and not rethrown.
        if (s != null) {
            try {
                listener?.onDownloaded(arrayListOf(s))
            } catch (e: Throwable) {
                Log.w("VideoDownloadTask", "listener callback threw", e)
            }
        }
    }

}
