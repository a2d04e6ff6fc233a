/*
 * Wraps Toasty so each call shows a short, centered toast with the app-wide context. The object is
 * its own main-thread coroutine scope, and every public method launches there, builds the toast,
 * and then centers and shows it through the shared extension.
 */
package com.pellalix.popup.show_message

import android.view.Gravity
import android.widget.Toast
import app.core.AppContext
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

// Toasts are launched on the main scope, so callers may use these from any thread.
object ToastUtil : CoroutineScope by MainScope() {
    /**
     * The JvmName gives Java callers an instance() accessor for the singleton.
     */
    val instance: ToastUtil @JvmName("instance") get() = this

    fun getInstance(): ToastUtil = this

    fun showToast(msg: String) = show(msg)

    fun showError(msg: String) = error(msg)

    fun normal(msg: String) {
        launch {
            Toasty.normal(AppContext.context, msg, Toast.LENGTH_SHORT).showCentered()
        }
    }

    /**
     * This launches a coroutine that calls normal, which launches again, so the toast is posted
     * one main-thread dispatch later than with normal.
     */
    fun show(msg: String) {
        launch {
            normal(msg)
        }
    }

    fun success(msg: String) {
        launch {
            Toasty.success(AppContext.context, msg, Toast.LENGTH_SHORT, true).showCentered()
        }
    }

    fun error(msg: String) {
        launch {
            Toasty.error(AppContext.context, msg, Toast.LENGTH_SHORT, true).showCentered()
        }
    }

    private fun Toast.showCentered() {
        setGravity(Gravity.CENTER, 0, 0)
        show()
    }

}
