/*
 * Builds an XPopup around CouponAcceptBottomPopupView with back-press dismissal and a shadow, then
 * shows it, calling dismissCallBack when the popup's dialog is dismissed.
 */
package com.pellalix.popup.bottom_sheet

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback

class CouponAcceptDialog (private val context:Context,
                          private val activityId: String,
                          private val itemId: String,
                          private val type:Int = 0,
                          val dismissCallBack: () -> Unit = defaultDismissCallBack()) {
    companion object {
        /**
         * The default callback does nothing.
         */
        private fun defaultDismissCallBack(): (() -> Unit) {
            return {}
        }
    }

    fun show(){
        XPopup.Builder(context).run {
            dismissOnBackPressed(true)
            hasShadowBg(true)
            isDestroyOnDismiss(false)

            // The dismiss listener is attached once the popup is created; if the view or its
            // dialog is null, no listener is set and dismissCallBack never runs.
            setPopupCallback(object : SimpleCallback() {
                override fun onCreated(view: BasePopupView?) {
                    super.onCreated(view)
                    view?.dialog?.run {
                        setOnDismissListener {
                            dismissCallBack.invoke()
                        }
                    }
                }
            })
            val popupView: BasePopupView = CouponAcceptBottomPopupView(context, activityId, itemId, type)
            // asCustom ties the view to this builder's settings and callback, so it has to come
            // before show.
            asCustom(popupView)
            popupView.show()
        }
    }

}
