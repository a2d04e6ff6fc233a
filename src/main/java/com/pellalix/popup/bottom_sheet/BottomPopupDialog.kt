package com.pellalix.popup.bottom_sheet

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import com.lxj.xpopup.core.BasePopupView
import com.pellalix.popup.BaseBottomPopupView
import g.s.b.a
import g.s.b.d.h_2

abstract class BottomPopupDialog(private val context: Context) {

    @LayoutRes
    abstract fun getLayoutId(): Int

    lateinit var customBottomView: CustomBottomView

    /**
     * 刷新UI
     */
    abstract fun setupView()

    protected lateinit var popupView: BasePopupView

    /**
     * Call only after show2(); popupView is lateinit and reading it earlier throws.
     * onBeforeDismiss runs first, while the view still exists.
     */
    fun dismiss() {
        onBeforeDismiss()
        popupView.h()
    }

    open fun onBeforeDismiss() {

    }

    open fun show2() {
        customBottomView = CustomBottomView(context)
        a.a_2(context)
            .d(true)
            .a(object : h_2() {
                // Goes through dismiss() so subclasses' onBeforeDismiss runs on this path too.
                override fun b(popupView: BasePopupView?): Boolean {
                    dismiss()
                    return super.b(popupView)
                }
            })
            .a(customBottomView)
            .x()
        popupView = customBottomView
    }


    inner class CustomBottomView(
        context: Context,
    ) : BaseBottomPopupView(context) {
        override fun getImplLayoutId(): Int = getLayoutId()
        /**
         * The first child is the layout from getLayoutId().
         */
        fun getLayoutRootView(): View {
            return bottomPopupContainer.getChildAt(0)
        }

        override fun u() {
            super.u()
            setupView()
        }
    }

}
