/*
 * Collects the title, hint, button text, progress, progress text and cancel listener for a
 * download progress popup. It then shows a DownloadProgressView that is given this builder and can
 * read those values back through the getters. The setters only store values. updateProgress and
 * updateProgressText push changes into the visible view, but unless the popup's dialog is showing
 * they are ignored and nothing is stored.
 */
package app.popup.progress

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.pellalix.popup.tip_dialog.DownloadProgressView
import com.lxj.xpopup.XPopup

/**
 * 进度弹框
 * */
class ProgressDialogBuilder(private val context: Context) {
  private var popupView: BasePopupView? = null

  private var progress = 0
  private var progressText = "-/-"
  private var title = ""
  private var hint = ""
  private var buttonText = ""
  private var cancelListener: ((ProgressDialogBuilder) -> Unit)? = null

  private var progressView: DownloadProgressView? = null

  fun setProgress(progress: Int): ProgressDialogBuilder = apply { this.progress = progress }
  fun setButtonText(btText: String): ProgressDialogBuilder = apply { this.buttonText = btText }
  fun setHint(hint: String): ProgressDialogBuilder = apply { this.hint = hint }
  fun setProgressText(progressText: String): ProgressDialogBuilder = apply { this.progressText = progressText }
  fun setTitle(title: String): ProgressDialogBuilder = apply { this.title = title }
  fun setCancelListener(cancelListener: (ProgressDialogBuilder) -> Unit) = apply { this.cancelListener = cancelListener }

  fun getProgress(): Int = progress
  fun getProgressText(): String = progressText
  fun getTitle(): String = title
  fun getHint(): String = hint
  fun getButtonText(): String = buttonText
  fun getCancelListener(): ((ProgressDialogBuilder) -> Unit)? = cancelListener

  fun updateProgress(progress: Int) {
    // For example, calling updateProgress(50) before show leaves progress at its earlier value.
    if (popupView?.dialog?.isShowing == true) {
      this.progress = progress
      progressView?.setProgress(progress)
    }
  }

  fun updateProgressText(progressText: String) {
    if (popupView?.dialog?.isShowing == true) {
      this.progressText = progressText
      progressView?.setProgressText(progressText)
    }
  }

  fun show() {
    val view = DownloadProgressView(context, this)
    progressView = view
    // Passes the view through XPopup.Builder.asCustom before show so that it is set up as a custom
    // popup.
    XPopup.Builder(context).asCustom(view)
    view.show()
    popupView = view
  }

  fun dismiss() {
    popupView?.dismiss()
  }

}
