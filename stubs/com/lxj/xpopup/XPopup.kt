// Stand-in for XPopup's entry point (com.lxj.xpopup), which no registry serves: XPopup.Builder
// collects how a popup is shown (PopupInfo) and hands it to the popup it builds or is given.
package com.lxj.xpopup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.impl.BottomListPopupView
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.impl.LoadingPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener
import com.lxj.xpopup.interfaces.SimpleCallback

object XPopup {
    class Builder(private val context: Context?) {
        private val info = PopupInfo()

        /** The popup opens under this view (part-shadow popups). */
        fun atView(view: View?) = apply { info.atView = view }
        fun hasShadowBg(has: Boolean) = apply { info.hasShadowBg = has }
        fun dismissOnTouchOutside(dismiss: Boolean) = apply { info.dismissOnTouchOutside = dismiss }
        fun dismissOnBackPressed(dismiss: Boolean) = apply { info.dismissOnBackPressed = dismiss }
        fun isDestroyOnDismiss(destroy: Boolean) = apply { info.isDestroyOnDismiss = destroy }
        fun borderRadius(radius: Float) = apply { info.borderRadius = radius }
        fun setPopupCallback(callback: SimpleCallback?) = apply { info.xPopupCallback = callback }

        fun asCustom(popupView: BasePopupView): BasePopupView = popupView.also { it.popupInfo = info }

        fun asConfirm(title: CharSequence?, content: CharSequence?, cancelBtnText: CharSequence?,
                      confirmBtnText: CharSequence?, confirmListener: OnConfirmListener?,
                      cancelListener: OnCancelListener?, isHideCancel: Boolean): ConfirmPopupView =
            ConfirmPopupView(context!!, title, content, cancelBtnText, confirmBtnText, confirmListener,
                cancelListener, isHideCancel).also { it.popupInfo = info }

        fun asLoading(title: CharSequence?): LoadingPopupView =
            LoadingPopupView(context!!).also {
                it.popupInfo = info
                it.setTitle(title)
            }

        fun asBottomList(title: CharSequence?, data: Array<String>, listener: OnSelectListener?): BottomListPopupView =
            BottomListPopupView(context!!, title, data, listener).also { it.popupInfo = info }
    }
}
