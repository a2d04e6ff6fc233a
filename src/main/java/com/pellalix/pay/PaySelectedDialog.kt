/*
 * Bottom-sheet dialog that shows an optional amount to pay and forwards the user's confirm or
 * cancel choice to the PayOptionListener passed in. setMoney has to run before the content is
 * built, because onContentCreated reads the amount once to decide whether and how to show it. Back
 * press and outside touches are turned off as ways to dismiss it.
 */
package com.pellalix.pay

import android.content.Context
import android.view.View
import app.common.util.setVisible
import app.placeorder.colors.DensityUtil
import com.pellalix.pay.databinding.DialogPaySelecteBinding
import com.pellalix.popup.bottom_sheet.BottomDialog
import com.pellalix.popup.show_message.ToastUtil
import me.gujun.android.span.span

class PaySelectedDialog(context: Context, val listener: PayOptionListener) : BottomDialog(context) {

    //0-微信
    private var payType = 0;
    /**
     * Empty means no amount is known, and the amount line is hidden.
     */
    private var money = "";

    /**
     * The value is read in onContentCreated, so a call made after that does not change the shown
     * text.
     */
    fun setMoney(money: String) { this.money = money }


    override fun getLayoutId() = R.layout.dialog_pay_selecte

    override fun onContentCreated() {
        val dialogPaySelecte = DialogPaySelecteBinding.bind(rootView);

        with(dialogPaySelecte) {
            tvMoney.setVisible(money.isNotEmpty())
            if (money.isNotEmpty()) {
                with(tvMoney) {
                    text = span {
                        span("实付金额：") {
                            textColor = context.resources.getColor(R.color.color999999)
                            textSize = DensityUtil.dpToPx(15)
                        }
                        // Prefixes the yen sign, so "12.50" is shown as ¥12.50, larger and bold
                        // after the grey label.
                        span("\u00a5$money") {
                            textColor = context.resources.getColor(R.color.colorC82519)
                            textSize = DensityUtil.dpToPx(20)
                            textStyle = "bold"
                        }
                    }
                }
            }
            // This button never starts a payment; it only shows a toast through the shared
            // listener object.
            btnAlipay.setOnClickListener(WechatOnlyClickListener)
            // Dismisses before notifying, so the listener runs with the dialog already closed.
            btnCancel.setOnClickListener {
                dismiss()
                listener.onCancel()
            };
            btnConfirm.setOnClickListener {
                dismiss()
                // With payType left at 0, confirm always reaches onPayConfirmed.
                if (payType == 0) {
                    listener.onPayConfirmed()
                }
            };
        }

    }

    override fun isBackPressDismissible() = false

    override fun isTouchOutsideDismissible() = false

    /**
     * Holds no state, so one object can serve every dialog.
     */
    object WechatOnlyClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            ToastUtil.getInstance().show("目前仅支持微信支付")
        }
    }

    interface PayOptionListener {
        fun onPayConfirmed();
        fun onCancel();
    }
}
