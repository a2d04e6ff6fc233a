package app.core.config.poster

/** The templates (codes the server draws) of the shop's posters, one poster each on the share shop page. */
object PosterConfig {
    fun getPosterCodes(): List<String> = listOf("shop-invite", "shop-card", "shop-brand")
}
