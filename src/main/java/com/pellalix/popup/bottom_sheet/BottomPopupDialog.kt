/*
 * Abstract base for bottom popups: subclasses give a layout id and fill the layout in setupView().
 * show2() creates CustomBottomView, shows it through XPopup and stores it in popupView. The view's
 * onCreate calls setupView once the layout is inflated, and subclasses reach it through
 * getLayoutRootView().
 */
package com.pellalix.popup.bottom_sheet

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback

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
     * Runs the onBeforeDismiss hook first; calling this before show2() throws, because popupView
     * is lateinit.
     */
    fun dismiss() {
        onBeforeDismiss()
        popupView.dismiss()
    }

    open fun onBeforeDismiss() {

    }

    open fun show2() {
        customBottomView = CustomBottomView(context)
        XPopup.Builder(context)
            .dismissOnBackPressed(true)
            .setPopupCallback(object : SimpleCallback() {
                // A back press goes through dismiss(), so the hook runs there too.
                override fun onBackPressed(popupView: BasePopupView?): Boolean {
                    dismiss()
                    return super.onBackPressed(popupView)
                }
            })
            .asCustom(customBottomView)
            .show()
        popupView = customBottomView
    }


    inner class CustomBottomView(
        context: Context,
    ) : BottomPopupView(context) {
        override fun getImplLayoutId(): Int = getLayoutId()
        fun getLayoutRootView(): View {
            return bottomPopupContainer.getChildAt(0)
        }

        override fun onCreate() {
            super.onCreate()
            setupView()
        }
    }

}
