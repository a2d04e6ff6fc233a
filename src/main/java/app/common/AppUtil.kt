/*
 * Hands out the Application that AppContext keeps in mApplication.
 */
package app.common

import android.app.Application
import app.core.AppContext

object AppUtil {
    fun application(): Application = AppContext.mApplication
}
