/*
 * Writes a line to Logcat only after UbtManger reports it is initialized. Before that, messages
 * are dropped.
 */
package ubt.log

import android.util.Log
import com.obrerex.ubt.UbtManger

object UbtLog {
fun log(msg: String, tag: String = "UBT-Debug", showError: Boolean = false) {
    if (!UbtManger.isInitialized()) return
    run {
        // showError selects the error level instead of info.
        if (!showError) {
            Log.i(tag, msg)
            return@run
        }
        Log.e(tag, msg)
    }
}
}
