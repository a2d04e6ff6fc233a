package com.pellalix.popup.show_message

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.SimpleCallback
import com.pellalix.popup.R
import me.gujun.android.span.span

/**
 * Setters only store values, so they affect a popup only if called before show() or showDialog(),
 * which read the fields when the popup is built.
 */
class NormalDialog(context: Context) {
    private val builder: XPopup.Builder = XPopup.Builder(context)
        .apply {
            borderRadius(DensityUtil.dp2px(10f).toFloat())
        }
    private var title = SpannableStringBuilder("")
    private var content = SpannableStringBuilder("")
    // a() finishes the styled span before it is handed to the popup
    private var cancelBtnText: SpannableStringBuilder = span {
        span("取消") {
            textColor = ColorUtil.getColor(R.color.colorCCCCCC)
        }
    }.apply { build() }
    private var confirmBtnText: SpannableStringBuilder = span {
        span("确认") {
            textColor = ColorUtil.getColor(R.color.color333333)
        }
    }.apply { build() }
    private var confirmListener: () -> Unit = {}
    private var cancelListener: () -> Unit = {}
    private var destroyOnDismiss: Boolean = true
    private var cancelable = false
    private var hasShadow: Boolean = true
    /**
     * Stays null until show() or showDialog() builds the popup. The button listeners read it when
     * tapped, not when built, and skip the user callback if it is still null.
     */
    private var popupView: BasePopupView? = null

    fun setTitle(title: String): NormalDialog {
        setTitle(span {
            span(title) {
                textColor = ColorUtil.getColor(R.color.color333333)
                textSize = DensityUtil.sp2px(16)
            }
        }.apply { build() })
        return this
    }

    fun setContent(content: String): NormalDialog {
        setContent(span {
            span(content) {
                textColor = ColorUtil.getColor(R.color.color333333)
                textSize = DensityUtil.sp2px(14)
            }
        }.apply { build() })
        return this
    }

    fun setConfirmBtnText(confirmBtnText: String): NormalDialog {
        setConfirmBtnText(span {
            span(confirmBtnText) {
                textColor = ColorUtil.getColor(R.color.color333333)
                textSize = DensityUtil.sp2px(16)
            }
        }.apply { build() })

        return this
    }

    /**
     * Stored as given, with none of the colour or size styling the String overload applies.
     */
    fun setTitle(b: SpannableStringBuilder): NormalDialog {
        this.title = b
        return this
    }

    fun setContent(content: SpannableStringBuilder): NormalDialog {
        this.content = content
        return this
    }

    fun setConfirmBtnText(confirmBtnText: SpannableStringBuilder): NormalDialog {
        this.confirmBtnText = confirmBtnText
        return this
    }

    fun setConfirmListener(b: () -> Unit): NormalDialog {
        this.confirmListener = b
        return this
    }

    fun setCancelListener(b: () -> Unit): NormalDialog {
        this.cancelListener = b
        return this
    }

    /**
     * The lifecycle observer is removed only when the popup's context is a FragmentActivity. For
     * any other context this step is skipped.
     */
    private fun dismiss() {
        if (popupView != null) {
            val context = popupView!!.context
            if (context is FragmentActivity) {
                val lifecycle = context.lifecycle
                lifecycle.removeObserver(popupView!!)
            }
            popupView!!.destroy()
        }
    }

    fun setDestroyOnDismiss(destroyOnDismiss: Boolean): NormalDialog {
        this.destroyOnDismiss = destroyOnDismiss
        return this
    }

    fun setCancelable(cancelable: Boolean): NormalDialog {
        this.cancelable = cancelable
        return this
    }


    fun showDialog() {
        builder.dismissOnBackPressed(true)
        builder.setPopupCallback(object : SimpleCallback() {
            override fun onCreated(popupView: BasePopupView?) {
                super.onCreated(popupView)
                // release the popup once its dialog goes away
                popupView?.dialog?.setOnDismissListener { dismiss() }
            }
        })

        builder.isDestroyOnDismiss(destroyOnDismiss)

        builder.hasShadowBg(hasShadow)

        val confirmPopup = builder.asConfirm(
            title, content, cancelBtnText, confirmBtnText, object : OnConfirmListener {
                override fun onConfirm() {
                    // The user callback is passed to dismissWith rather than called here, so it
                    // does not run if popupView is null.
                    popupView?.dismissWith(Runnable {
                        confirmListener()
                    })
                }
            }, object : OnCancelListener {
                override fun onCancel() {
                    popupView?.dismissWith(Runnable {
                        cancelListener()
                    })
                }
            }, cancelable
        )
        confirmPopup.show()
        // Assigned only after x(), so a tap can find this reference only once this line has run.
        popupView = confirmPopup
    }

    /**
     * Unlike showDialog(), this never applies destroyOnDismiss or hasShadow to the builder. It
     * also left-aligns the content text.
     */
    fun show() {
        builder.dismissOnBackPressed(true)
        builder.setPopupCallback(object : SimpleCallback() {
            override fun onCreated(popupView: BasePopupView?) {
                super.onCreated(popupView)
                popupView?.dialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        dismiss()
                    }
                })
            }
        })

        val c : ConfirmPopupView = builder.asConfirm(
            title, content, cancelBtnText, confirmBtnText, object : OnConfirmListener {
                override fun onConfirm() {
                    popupView?.dismissWith(Runnable {
                        confirmListener()
                    })
                }
            }, object : OnCancelListener {
                override fun onCancel() {
                    popupView?.dismissWith(Runnable {
                        cancelListener()
                    })
                }
            }, cancelable
        )

        // The content view is reached through the built ConfirmPopupView, so this must follow
        // asConfirm and come before x().
        val textView = c.contentTextView
        textView.gravity = Gravity.START

        c.show()
        popupView = c
    }

}
