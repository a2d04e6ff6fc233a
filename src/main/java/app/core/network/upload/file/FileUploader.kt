package app.core.network.upload.file

/** The upload of the web pages: the same call as the downloader's. */
typealias FileUploader = app.api.FileDownloader
