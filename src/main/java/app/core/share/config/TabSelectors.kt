package app.core.share.config

import app.platform.storage.StorageHelper
import app.session.UserSessionManager

/**
 * The share settings of one kind of share, kept by the session: the tab chosen (0 a web link, 1 a
 * mini-program card, also the share pages' way), whether posters show the QR code and the shop, the poster
 * shown last on the share page, and the poster templates (codes the server draws) in their order.
 */
abstract class TabSelector(private val key: String) {
    abstract fun getTab(): Int
    abstract fun setTab(tab: Int)
    fun getSelectIndex(): Int = getTab()
    fun getSelectedIndex(): Int = getTab()

    abstract var showQrCode: Boolean
    abstract var showShop: Boolean
    /** The share page's way (0 H5, 1 mini program): the tab. */
    var shareWay: Int
        get() = getTab()
        set(value) = setTab(value)
    var scrollPosition: Int
        get() = StorageHelper.getOrDefault("KEY_SHARE_${key}_POSITION", 0)
        set(value) = StorageHelper.put("KEY_SHARE_${key}_POSITION", value)

    abstract val templates: List<String>

    /** The poster group of the template shown last. */
    fun groupId(): String = templates[scrollPosition.coerceIn(0, templates.size - 1)]
    /** 1: one product a poster. */
    abstract fun posterMode(): Int
    abstract fun bizTypeFlag(): String
    fun channelFlag(): String = if (getTab() == 0) "h5" else "xcx"
}

/** Single items: the tab is the share type. */
object ItemTabSelector : TabSelector("ITEM") {
    override fun getTab(): Int = UserSessionManager.getShareType()
    override fun setTab(tab: Int) = UserSessionManager.setShareType(tab)
    override var showQrCode: Boolean
        get() = !UserSessionManager.isSingleItemHideQrCode()
        set(value) = UserSessionManager.setSingleItemHideQrCode(!value)
    override var showShop: Boolean
        get() = !UserSessionManager.isSingleItemHideUserInfo()
        set(value) = UserSessionManager.setSingleItemHideUserInfo(!value)
    val normalTemplates = listOf("item-normal", "item-card", "item-large", "item-coupon", "item-plain")
    val seckillTemplates = listOf("item-seckill")
    val discountTemplates = listOf("item-discount")
    override val templates get() = normalTemplates
    fun seckillGroupIds(): List<String> = seckillTemplates
    fun discountGroupIds(): List<String> = discountTemplates
    override fun posterMode(): Int = UserSessionManager.getSingleItemTheme()
    override fun bizTypeFlag() = "product"

    /** The share settings page's names: the templates of its tabs, the tab chosen, the share type (0 H5, 1 mini program). */
    val shareTypes get() = normalTemplates
    val selectedIndex: Int @JvmName("templateIndex") get() = scrollPosition
    fun saveSelectedIndex(index: Int) { scrollPosition = index }
    val siteType: Int get() = getTab()
    fun saveSiteType(type: Int) = setTab(type)
    fun saveShowQrCode(show: Boolean) { showQrCode = show }
    fun saveShowShop(show: Boolean) { showShop = show }
}

/** Brands' activities: the tab is the activity share type. */
object BrandTabSelector : TabSelector("BRAND") {
    override fun getTab(): Int = UserSessionManager.getActivityType()
    override fun setTab(tab: Int) = UserSessionManager.setActivityType(tab)
    override var showQrCode: Boolean
        get() = !UserSessionManager.isActivityHideQrCode()
        set(value) = UserSessionManager.setActivityHideQrCode(!value)
    override var showShop: Boolean
        get() = !UserSessionManager.isActivityHideUserInfo()
        set(value) = UserSessionManager.setActivityHideUserInfo(!value)
    override val templates = listOf("brand-grid", "brand-list")
    override fun posterMode(): Int = UserSessionManager.getActivityStyle()
    override fun bizTypeFlag() = "activity"
}

/** The item settings; [platformType] 0 shares web pages, any other value mini programs. */
object PlatformFlags {
    val ItemTabSelector get() = app.core.share.config.ItemTabSelector
    val BrandTabSelector get() = app.core.share.config.BrandTabSelector
    fun platformType(): Int = ItemTabSelector.getTab()
}

/** The brand settings; [platformType] as in [PlatformFlags]. */
object PlatformFlagsAlt {
    val ItemTabSelector get() = app.core.share.config.ItemTabSelector
    val BrandTabSelector get() = app.core.share.config.BrandTabSelector
    fun platformType(): Int = BrandTabSelector.getTab()
}
