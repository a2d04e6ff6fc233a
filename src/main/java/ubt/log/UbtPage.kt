package ubt.log

/** A page that reports its page views: its page id (0: not reported) and the key of this instance. */
interface UbtPage {
    fun getPageId(): Int

    fun getPageKey(): String
}
