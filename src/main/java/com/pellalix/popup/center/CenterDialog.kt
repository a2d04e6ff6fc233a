package com.pellalix.popup.center

import android.content.Context
import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlin.coroutines.CoroutineContext

/**
 * A dialog in the middle of the screen (an XPopup centre popup) showing the layout of getLayoutId.
 * onShow shows it; dismiss closes it, also when the user closes it by a back press or a tap outside.
 */
abstract class CenterDialog(private val context: Context) : CoroutineScope {
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    private var popupView: BasePopupView? = null
    private var cancelable = true

    abstract fun getLayoutId(): Int

    /** The content exists: subclasses bind it here (rootView). */
    open fun onDialogCreate() {}

    open fun isBackPressDismissible(): Boolean = cancelable

    open fun setCancelable(flag: Boolean) {
        cancelable = flag
    }

    val rootView: View get() = popupView!!.getPopupImplView()

    open fun onShow() {
        popupView = XPopup.Builder(context).dismissOnBackPressed(isBackPressDismissible()).asCustom(CenterView()).show()
    }

    open fun dismiss() {
        popupView?.dismiss()
    }

    private inner class CenterView : CenterPopupView(context) {
        override fun getImplLayoutId(): Int = getLayoutId()

        override fun onCreate() {
            super.onCreate()
            popupView = this
            onDialogCreate()
        }

        override fun onDismiss() {
            super.onDismiss()
            this@CenterDialog.dismiss()
        }
    }
}
