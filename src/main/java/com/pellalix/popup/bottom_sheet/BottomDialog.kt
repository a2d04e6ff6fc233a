/*
 * Base class for bottom sheets whose layout and setup come from a subclass. show() builds a
 * CustomBottomView that inflates getLayoutId() and calls onContentCreated() after its own
 * onCreate. The dismiss-on-outside-touch and dismiss-on-back flags come from the two overridable
 * checks. Both lateinit fields are set only in show(), so calling dismiss(), getContentView() or
 * rootView before that throws.
 */
package com.pellalix.popup.bottom_sheet

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.XPopup

abstract class BottomDialog(private val context: Context) {
    lateinit var mBasePopupView: BasePopupView
    lateinit var mCustomBottomView: CustomBottomView

    abstract fun getLayoutId(): Int
    abstract fun onContentCreated()
    open fun isTouchOutsideDismissible() = true
    open fun isBackPressDismissible() = true

    open fun show() {
        mCustomBottomView = CustomBottomView(context)
        XPopup.Builder(context)
            .dismissOnTouchOutside(isTouchOutsideDismissible())
            .dismissOnBackPressed(isBackPressDismissible())
            .asCustom(mCustomBottomView)
            .show()
        // After this line, both fields refer to the same view.
        mBasePopupView = mCustomBottomView
    }

    fun show3() = show()

    fun dismiss() {
        mBasePopupView.dismiss()
    }

    fun getContentView(): View {
        return mCustomBottomView.getLayoutRootView()
    }

    val rootView: View get() = getContentView()

    inner class CustomBottomView(context: Context) : BottomPopupView(context) {
        override fun getImplLayoutId(): Int {
            return getLayoutId()
        }

        fun getLayoutRootView(): View {
            return bottomPopupContainer.getChildAt(0)
        }

        override fun onCreate() {
            super.onCreate()

            // Runs after super.onCreate, so the subclass can find its views through
            // getContentView().
            onContentCreated()
        }
    }
}
