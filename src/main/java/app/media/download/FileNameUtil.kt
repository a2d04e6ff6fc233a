package app.media.download

import app.placeorder.colors.md5

/** File names of downloaded media: the MD5 of the url, so one url is one file. */
object FileNameUtil {
    fun toHashName(url: String): String = url.md5()

    fun getNameFromUrl(url: String): String? = url.takeIf { it.isNotEmpty() }?.let(::toHashName)
}
