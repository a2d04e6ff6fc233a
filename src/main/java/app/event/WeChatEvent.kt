/*
 * Event that carries a code and a sourceCode and prints both.
 */
package app.event

data class WeChatEvent(
    val code: String,
    val sourceCode: String
) {
    override fun toString(): String {
        return "WeChatEvent(code=$code, sourceCode=$sourceCode)"
    }
}
