/*
 * Shows an XPopup loading popup with a message and tears it down when its dialog is dismissed.
 * show builds the popup from the stored builder and keeps a reference to it. destroy then clears
 * the builder, so any later show returns at once, and an instance serves one showing.
 */
package app.popup.progress

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.LoadingPopupView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback

/**
 * 加载弹窗的封装
 * */
class LoadingDialog(context: Context) {

  private var builder: XPopup.Builder? = XPopup.Builder(context)

  private var popupView: BasePopupView? = null

  private var message = "请稍后..."

  fun destroy() {
    popupView?.let {
      builder = null
      val context = it.context
      if (context is FragmentActivity) {
        context.lifecycle.removeObserver(popupView!!)
      }
      popupView!!.destroy()
    }
  }

  fun setMessage(title: String) = apply { this.message = title }

  fun updateTitle(title: String) {
    (popupView as? LoadingPopupView)?.setTitle(title)
  }

  fun dismiss() {
    popupView?.dismiss()
  }

  val isShowing: Boolean
    get() = popupView?.isShow() ?: false

  fun show() {
    val builder = builder ?: return
    builder.dismissOnBackPressed(true)
    // the boxed overload differs from d(true)
    builder.dismissOnTouchOutside(false)
    // The popup is not destroyed on dismiss by the library; the dismiss listener set in onCreated
    // calls destroy instead.
    builder.isDestroyOnDismiss(false)
    builder.setPopupCallback(object : SimpleCallback() {
      override fun onCreated(view: BasePopupView?) {
        super.onCreated(view)
        popupView?.dialog?.setOnDismissListener { destroy() }
      }
    })
    val impl = builder.asLoading(message)
    impl.show()
    popupView = impl
  }

}
