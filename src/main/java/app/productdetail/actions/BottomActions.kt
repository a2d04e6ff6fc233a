/*
 * Turns bottom-bar taps on a product detail page into navigation: a buy dialog, the share screen
 * carrying the item's IDs, or the login screen.
 */
package app.productdetail.actions

import android.os.Bundle
import com.pellalix.niItem.product_detail.agent.ProductDetailBottomAgent
import com.pellalix.niItem.product_detail.theme.features.BuyDialog
import com.pellalix.viewmodel.business.model.ProductDetailModel
import app.ext.startFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class BottomActions(
    private val agent: ProductDetailBottomAgent,
    private val model: ProductDetailModel,
    private val coroutineScope: CoroutineScope
) : CoroutineScope {
    /**
     * Delegates to the injected scope, so coroutines started on this object share its lifetime and
     * cancellation.
     */
    override val coroutineContext: CoroutineContext get() = coroutineScope.coroutineContext

    fun openBuyDialog() {
        BuyDialog(agent, model).show2()
    }

    fun openShare() {
        val fragment = agent.hostFragment
        // With no host arguments or no container fragment, share does nothing; missing IDs are
        // sent as empty strings.
        val args = fragment.arguments ?: return
        val data = Bundle().apply {
            putString("activityId", args.getString("activityId") ?: "")
            putString("itemId", args.getString("itemId") ?: "")
            putBoolean("isActivity", false)
            putInt("channel", 3)
            // Only a stored 2 gives true; a missing key reads as 1, so false.
            putBoolean("isDetonation", 2 == args.getInt("isDetonation", 1))
        }
        agent.containerFragment?.let {
            it.startFragment("/share/activity", data)
        }
    }

    fun openLogin() {
        agent.containerFragment?.let {
            it.startFragment("/login/login")
        }
    }
}
