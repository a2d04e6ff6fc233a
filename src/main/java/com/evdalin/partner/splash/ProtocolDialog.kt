/*
 * Shows a centered consent dialog whose text links to the user agreement and privacy policy, with
 * agree and decline buttons. The four lambdas passed in are the only ways it acts. Tapping either
 * link span runs its agreement callback while the dialog stays open. Each button dismisses the
 * dialog first and then runs its own callback.
 */
package com.evdalin.partner.splash

import android.content.Context
import android.text.method.LinkMovementMethod
import app.placeorder.colors.getAppName
import app.placeorder.colors.ColorUtil
import com.pellalix.popup.center.CenterDialog
import com.evdalin.partner.R
import com.evdalin.partner.databinding.DialogProtocolBinding
import me.gujun.android.span.span

class ProtocolDialog(
    context: Context,
    private val userAgreement: () -> Unit,
    private val privateAgreement: () -> Unit,
    private val agreeBlock:()->Unit,
    private val dontAgreeBlock:()->Unit
) : CenterDialog(context) {
    override fun getLayoutResId(): Int {
        return R.layout.dialog_protocol
    }

    override fun onDialogCreate() {
        val view = DialogProtocolBinding.bind(getRootView())
        view.run {
            // b sets the text colour of a span, a { } its click action
            tvTitle.text = span {
                span("请您在使用${getAppName()}前务必审慎阅读、充分理解") {
                    textColor = ColorUtil.getColor(R.color.color333333)
                }
                span("《用户协议》") {
                    textColor = ColorUtil.getColor(R.color.colorFF7239)
                    onClick { userAgreement.invoke() }
                }
                span("和") {
                    textColor = ColorUtil.getColor(R.color.color333333)
                }
                span("《隐私协议》") {
                    textColor = ColorUtil.getColor(R.color.colorFF7239)
                    onClick { privateAgreement.invoke() }
                }

            }.build()
            // Without LinkMovementMethod the onClick handlers of the spans would not receive taps.
            tvTitle.movementMethod = LinkMovementMethod.getInstance()
            // A highlight colour of 0 is fully transparent, so tapping a link leaves no coloured
            // background behind.
            tvTitle.highlightColor = 0
            btAgree.setOnClickListener {
                // Dismissing before the callback means the dialog is already closed when, for
                // example, SplashActivity finishes or moves on to the main screen.
                dismissDialog()
                agreeBlock()
            }
            btDontAgree.setOnClickListener {
                dismissDialog()
                dontAgreeBlock()
            }
        }
        // With both flags off, neither an outside touch nor the back key closes the dialog, so the
        // user has to press one of the two buttons.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }
}
