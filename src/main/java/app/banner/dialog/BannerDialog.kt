/*
 * Shows a centred dialog with a cover image from a BannerConfig and a close button, and reports
 * either tap to an optional listener. A flag in the companion object follows show and dismiss
 * calls so other code can check it through isShowing().
 */
package app.banner.dialog

import android.content.Context
import app.common.util.loadInside
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.DialogAdvancedBannerBinding
import com.pellalix.popup.center.CenterDialog
import com.pellalix.viewmodel.business.model.BannerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class BannerDialog(context: Context, val data: BannerConfig) :
    CenterDialog(context), CoroutineScope by MainScope() {

    interface BannerActionListener {
        fun onCloseClicked()
        fun onImageClicked(bannerConfig: BannerConfig)
    }

    var listener: BannerActionListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_advanced_banner
    }

    override fun onDialogCreate() {
        val binding = DialogAdvancedBannerBinding.bind(getRootView())
        // Both click handlers dismiss first, so the overridden dismiss has already cleared the
        // flag and isShowing() returns false inside the listener callback.
        binding.ivClose.setOnClickListener {
            dismiss()
            listener?.onCloseClicked()
        }
        binding.ivCover.loadInside(data.imageUrl ?: "")
        binding.ivCover.setOnClickListener {
            dismiss()
            listener?.onImageClicked(data)
        }
    }

    override fun show() {
        super.show()
        sShowing = true
    }

    /**
     * The flag is shared by all instances and holds the result of the latest show or dismiss call
     * on any banner dialog.
     */
    override fun dismiss() {
        super.dismiss()
        sShowing = false
    }

    companion object {
        // Whether a banner dialog is currently on screen
        private var sShowing = false
        fun isShowing(): Boolean = sShowing
    }
}
