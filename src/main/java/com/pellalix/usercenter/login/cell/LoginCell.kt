/*
 * Builds the login row: a phone-number field, a login button and an agreement line with two
 * clickable links. The `agreed` flag is shared by the two nested click listeners. Tapping the
 * agreement text flips the flag and swaps its left icon. Tapping the login button reads the flag
 * and forwards the phone number only when both checks pass.
 */
package com.pellalix.usercenter.login.cell

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.cell.NiViewCell
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.setDrawableLeft
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.usercenter.R
import com.pellalix.usercenter.databinding.CellLoginBinding
import me.gujun.android.span.span

class LoginCell(context: Context, private val listener: LoginCellListener) : NiViewCell(context) {
    /**
     * Starts false on every new cell and is never reset by updateView, so it survives rebinding of
     * the same view.
     */
    private var agreed = false

    interface LoginCellListener {
        fun onCheckPhoneNumClick(phone: String)
        fun onPrivacyAgreementClick()
        fun onUserAgreementClick()
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellLoginBinding.inflate(LayoutInflater.from(context), parent, false)
        binding.tvAgreement.apply {
            text = span {
                span("我已阅读并同意") {
                    textColor = ColorUtil.getColor(R.color.color333333)
                }
                span("《用户协议》") {
                    textColor = ColorUtil.getColor(R.color.colorC82519)
                    onClick {
                        // The whole text view also toggles agreement, so it is disabled while
                        // the link handler runs and re-enabled once its queued click has run.
                        isEnabled = false
                        listener.onUserAgreementClick()
                        post { isEnabled = true }
                    }
                }
                span("与") {
                    textColor = ColorUtil.getColor(R.color.color333333)
                }
                span("《隐私协议》") {
                    textColor = ColorUtil.getColor(R.color.colorC82519)
                    onClick {
                        isEnabled = false
                        listener.onPrivacyAgreementClick()
                        post { isEnabled = true }
                    }
                }
            }.apply { build() }
            // Without a LinkMovementMethod the onClick spans never receive touches; the
            // transparent highlight removes the tint on the pressed link.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }

        binding.btnLogin.setOnClickListener(PhoneCheckClickListener(binding, this))
        binding.tvAgreement.setOnClickListener(AgreementToggleClickListener(binding, this))
        return binding.root
    }

    /**
     * Intentionally empty: all state lives in the views built by onCreateView.
     */
    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
    }

    class PhoneCheckClickListener(private val binding: CellLoginBinding, private val cell: LoginCell):View.OnClickListener {
        override fun onClick(view: View) {
            val phone = binding.etPhoneNumber.text.toString()
            // Only the length is checked, so any 11 characters pass; e.g. "1380013800" (10
            // characters) shows the length toast.
            if (phone.length == 11) {
                // Runs before the agreement check, so it happens even when the agreement toast is
                // shown instead of the callback.
                cell.addViewsToContext(listOf(binding.etPhoneNumber))
                if (cell.agreed) {
                    cell.listener.onCheckPhoneNumClick(phone)
                } else {
                    ToastUtil.instance.show("请阅读并勾选协议")
                }
            } else ToastUtil.instance.show("请输入11位手机号")
        }
    }

    class AgreementToggleClickListener(private val binding: CellLoginBinding, private val cell: LoginCell):View.OnClickListener {
        override fun onClick(view: View) {
            // This guard pairs with the spans' isEnabled=false/post, so a link tap does not also
            // toggle agreement.
            if (!view.isEnabled) return
            cell.agreed = !cell.agreed
            // The icon is picked from the new value, keeping it in step with the flag.
            if (cell.agreed) {
                binding.tvAgreement.setDrawableLeft(R.drawable.icon_select_sel)
            } else {
                binding.tvAgreement.setDrawableLeft(R.drawable.icon_select_nor)
            }
        }
    }
}
