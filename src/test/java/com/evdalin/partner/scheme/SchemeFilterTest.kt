package com.evdalin.partner.scheme

import android.content.Intent
import android.net.Uri
import com.evdalin.partner.main.MainActivity
import com.pellalix.viewmodel.DataLayer
import com.pellalix.viewmodel.Pages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A nirvana:// link from outside the app, as the manifest hands it to SchemeFilterActivity. */
@RunWith(RobolectricTestRunner::class)
class SchemeFilterTest {
    @Test
    fun aNirvanaLinkIsRoutedToItsScreenAndTheFilterCloses() {
        // ARouter starts screens from the Application of its first init, and Robolectric makes one a test.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, DataLayer.app)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("nirvana://client/main/home/activity"))
        val filter = Robolectric.buildActivity(SchemeFilterActivity::class.java, link).setup().get()
        val app = shadowOf(DataLayer.app)
        Pages.waitFor { app.peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity?.component?.className)
        assertTrue(filter.isFinishing)
    }
}
