package app.event

/**
 * 更新商家的上下架状态
 * @param brandId brandId
 * @param isExcluded isExcluded
 */
data class ShelvesStatusEvent(val brandId: String, val isExcluded: Int)
