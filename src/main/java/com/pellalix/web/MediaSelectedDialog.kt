/*
 * Wraps the bottom sheet so that closing it without picking an item reports a cancel.
 * withSelectListener wraps the caller's listener so it sets the selected flag first. show installs
 * a dismiss callback that reads that flag.
 */
package com.pellalix.web

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lxj.xpopup.core.BasePopupView
import com.pellalix.popup.bottom_sheet.BottomSheetDialog

class MediaSelectedDialog(context: Context) : BottomSheetDialog(context) {

    /**
     * Never reset, so after one pick, later dismissals of the same instance do not report a
     * cancel.
     */
    private var selected: Boolean = false
    private var cancelListener: CancelListener? = null

    override fun show() {
        builder.setPopupCallback(object : SimpleCallback() {
            override fun onDismiss(popupView: BasePopupView?) {
                super.onDismiss(popupView)
                // Removes the dismissed popup view from the host activity's lifecycle observers.
                if (popupView != null && popupView.context is FragmentActivity) {
                    (popupView.context as FragmentActivity).lifecycle.removeObserver(popupView)
                }
                // 未选择任何项就关闭，视为取消
                if (!selected)
                    cancelListener?.cancel()
            }
        })
        super.show()
    }

    override fun withSelectListener(selectListener: (Int, String) -> Unit): BottomSheetDialog {
        super.withSelectListener { position, text ->
            this.selected = true
            selectListener.invoke(position, text)
        }
        return this
    }

    fun setCancelListener(cancelListener: CancelListener): MediaSelectedDialog {
        this.cancelListener = cancelListener
        return this
    }

    interface CancelListener {
        fun cancel()
    }
}
