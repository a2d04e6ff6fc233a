package app.popup.share

/**
 * Holds a share title, content and image of any type, plus an optional listener that supplies
 * title and content text.
 */
class ShareData2(
     val shareTitle: String,
     val shareContent: String,
     val shareImage: Any
) {

    var shareLinkListener:ShareLinkListener? = null

    interface ShareLinkListener{
        fun getShareTitleListener():String
        fun getShareContentListener():String
    }


}
