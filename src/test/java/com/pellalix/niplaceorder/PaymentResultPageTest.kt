/*
 * Opens the payment-result page with hand-built arguments and checks its two layouts and back
 * navigation. PAY_STATUS 0 gives the success cell. Here -2 gives the failure cell, whose retry
 * opens the pay dialog showing PAY_MONEY_TOTAL. open returns the host activity together with the
 * fragment, so a test can press back on that activity.
 */
package com.pellalix.niplaceorder

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pellalix.niplaceorder.payment_result.PaymentResultFragment
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.text
import me.yokeyword.fragmentation.ISupportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The payment-result page (/payment/result), opened through the router as the app's pages open it. */
@RunWith(RobolectricTestRunner::class)
class PaymentResultPageTest : Pages.ServerTest() {
    /**
     * Returns the pair (host activity, opened fragment).
     */
    private fun open(arguments: Bundle) = Pages.open<PaymentResultFragment>("/payment/result", arguments).let { Pages.activity to it }

    @Test
    fun payStatusZeroLaysOutTheSuccessCell() {
        val (_, page) = open(Bundle().apply { putInt("PAY_STATUS", 0) })
        val view = page.requireView()
        assertEquals("支付成功", view.text(R.id.tv_title))
        assertNotNull(view.findViewById(R.id.bt_see_order))
        assertNotNull(view.findViewById(R.id.bt_home))
        // A null lookup means the success cell has no retry button in its layout.
        assertNull(view.findViewById(R.id.bt_retry_pay))
    }

    @Test
    fun anyOtherStatusLaysOutTheFailureCellWhoseRetryOpensThePayDialog() {
        val (_, page) = open(Bundle().apply {
            putInt("PAY_STATUS", -2)
            putString("PAY_ORDER_ID", "G-100")
            putString("PAY_MONEY_TOTAL", "99.50")
        })
        val view = page.requireView()
        assertEquals("支付失败", view.text(R.id.tv_title))
        assertNull(view.findViewById(R.id.bt_see_order))
        // No dialog exists before retry is pressed, so the one found afterwards comes from the
        // retry.
        assertNull(ShadowDialog.getLatestDialog())

        view.findViewById<View>(R.id.bt_retry_pay).performClick()
        Pages.idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val money = dialog.findViewById<TextView>(R.id.tv_money)
        assertEquals(View.VISIBLE, money.visibility)
        // The amount shown is PAY_MONEY_TOTAL, 99.50, after the ¥ sign.
        assertTrue(money.text.toString(), money.text.endsWith("\u00a599.50"))
        assertNotNull(dialog.findViewById(R.id.btn_confirm))
    }

    @Test
    fun backFromTheResultPageReturnsToThePageThatStartedIt() {
        val (activity, page) = open(Bundle().apply { putInt("PAY_STATUS", 0) })
        activity.onBackPressed()
        Pages.idle()
        // The page is either being removed or already detached once idle.
        assertTrue(page.isRemoving || !page.isAdded)
        val top = activity.supportFragmentManager.fragments.filter { it is ISupportFragment && it.isAdded }
        // Only the StartPage is left among the added ISupportFragments, and it is visible again.
        assertEquals(listOf(Pages.StartPage::class.java), top.map { it.javaClass })
        assertTrue(top.single().isVisible)
    }
}
