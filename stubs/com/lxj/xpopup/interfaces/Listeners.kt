// Stand-in for XPopup's listener interfaces (com.lxj.xpopup.interfaces), which no registry serves:
// the confirm/cancel buttons, list selection, and a popup's life (SimpleCallback, all optional).
package com.lxj.xpopup.interfaces

import com.lxj.xpopup.core.BasePopupView

fun interface OnConfirmListener {
    fun onConfirm()
}

fun interface OnCancelListener {
    fun onCancel()
}

fun interface OnSelectListener {
    fun onSelect(position: Int, text: String)
}

open class SimpleCallback {
    /** The popup and its dialog exist; it has not been shown yet. */
    open fun onCreated(popupView: BasePopupView?) {}

    open fun onShow(popupView: BasePopupView?) {}

    open fun onDismiss(popupView: BasePopupView?) {}

    /** True when the back press is handled here and must not dismiss the popup. */
    open fun onBackPressed(popupView: BasePopupView?): Boolean = false
}
