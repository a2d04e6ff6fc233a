package app.popup.progress

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.LoadingPopupView
import g.s.b.a.a_2
import g.s.b.d.h_2

/**
 * 加载弹窗的封装
 * */
class LoadingDialog(context: Context) {

  private var builder: a_2? = a_2(context)

  private var popupView: BasePopupView? = null

  private var message = "请稍后..."

  /**
   * Clearing builder makes every later show return early, so an instance cannot be shown again.
   */
  fun destroy() {
    popupView?.let {
      builder = null
      val context = it.context
      if (context is FragmentActivity) {
        context.lifecycle.removeObserver(popupView!!)
      }
      popupView!!.g()
    }
  }

  fun setMessage(title: String) = apply { this.message = title }

  fun updateTitle(title: String) {
    (popupView as? LoadingPopupView)?.a(title)
  }

  fun dismiss() {
    popupView?.h()
  }

  val isShowing: Boolean
    get() = popupView?.s() ?: false

  fun show() {
    // Null after destroy, so show then returns without effect.
    val builder = builder ?: return
    builder.d(true)
    // the boxed overload differs from d(true)
    builder.d(false as Boolean?)
    builder.c(false)
    builder.a(object : h_2() {
      override fun c(view: BasePopupView?) {
        super.c(view)
        // Dismissing the dialog runs destroy, so each LoadingDialog shows at most once.
        popupView?.l?.setOnDismissListener { destroy() }
      }
    })
    val impl = builder.a(message)
    impl.x()
    popupView = impl
  }

}
