package app.share.callback

/** The outcome of a share: true once the share was handed over (to WeChat, the chooser or the album). */
interface ShareCallback {
    fun onResult(result: Boolean)
}

/** The local paths of files that were fetched for a share. */
interface UploadCallback {
    fun onUploaded(imageUrls: List<String>)
}
