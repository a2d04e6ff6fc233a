package app.media.download

import app.placeorder.colors.md5

/** Names of the files that media urls are kept under. */
object FileNameUtil {
    /** The same url always gives the same name: the MD5 of the url without its query. */
    fun getNameFromUrl(url: String): String? = url.substringBefore("?").takeIf { it.isNotEmpty() }?.md5()
}
