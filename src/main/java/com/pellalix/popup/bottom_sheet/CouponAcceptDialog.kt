package com.pellalix.popup.bottom_sheet

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import g.s.b.a.a_2
import g.s.b.d.h_2

/**
 * type defaults to 0, the item discount path. dismissCallBack defaults to a no-op.
 */
class CouponAcceptDialog (private val context:Context,
                          private val activityId: String,
                          private val itemId: String,
                          private val type:Int = 0,
                          val dismissCallBack: () -> Unit = defaultDismissCallBack()) {
    companion object {
        private fun defaultDismissCallBack(): (() -> Unit) {
            return {}
        }
    }

    fun show(){
        a_2(context).run {
            d(true)
            a(true)
            c(false)

            a(object : h_2() {
                override fun c(view: BasePopupView?) {
                    super.c(view)
                    // When view or l is null, dismissCallBack is never attached.
                    view?.l?.run {
                        setOnDismissListener {
                            dismissCallBack.invoke()
                        }
                    }
                }
            })
            // Each show() builds a new popup view with its own scope and request.
            val popupView: BasePopupView = CouponAcceptBottomPopupView(context, activityId, itemId, type)
            a(popupView)
            popupView.x()
        }
    }

}
