package com.pellalix.niplaceorder

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ext.startFragment
import com.evdalin.common.base.CommonActivity
import com.evdalin.common.base.CommonFragment
import com.pellalix.niplaceorder.payment_result.PaymentResultFragment
import com.pellalix.viewmodel.DataLayer
import me.yokeyword.fragmentation.ISupportFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

/** The payment-result page (/payment/result), opened through the router as the app's pages open it. */
@RunWith(RobolectricTestRunner::class)
class PaymentResultPageTest {
    /** The page that starts the result page. */
    class StartPage : CommonFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }

    /** The app's single activity, holding the page stack. */
    class HostActivity : CommonActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            loadRootFragment(android.R.id.content, StartPage())
        }
    }

    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = DataLayer.startServer()
    }

    @After
    fun stop() = server.stop()

    private fun open(arguments: Bundle): Pair<HostActivity, PaymentResultFragment> {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val start = activity.supportFragmentManager.fragments.filterIsInstance<StartPage>().single()
        start.startFragment("/payment/result", arguments)
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<PaymentResultFragment>().single()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun payStatusZeroLaysOutTheSuccessCell() {
        val (_, page) = open(Bundle().apply { putInt("PAY_STATUS", 0) })
        val view = page.requireView()
        assertEquals("支付成功", view.text(R.id.tv_title))
        assertNotNull(view.findViewById(R.id.bt_see_order))
        assertNotNull(view.findViewById(R.id.bt_home))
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
        assertNull(ShadowDialog.getLatestDialog())

        view.findViewById<View>(R.id.bt_retry_pay).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val money = dialog.findViewById<TextView>(R.id.tv_money)
        assertEquals(View.VISIBLE, money.visibility)
        assertTrue(money.text.toString(), money.text.endsWith("\u00a599.50"))
        assertNotNull(dialog.findViewById(R.id.btn_confirm))
    }

    @Test
    fun backFromTheResultPageReturnsToThePageThatStartedIt() {
        val (activity, page) = open(Bundle().apply { putInt("PAY_STATUS", 0) })
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isRemoving || !page.isAdded)
        val top = activity.supportFragmentManager.fragments.filter { it is ISupportFragment && it.isAdded }
        assertEquals(listOf(StartPage::class.java), top.map { it.javaClass })
        assertTrue(top.single().isVisible)
    }
}
