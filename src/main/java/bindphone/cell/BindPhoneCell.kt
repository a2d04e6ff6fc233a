/*
 * Collects a phone number and an SMS code, checks them locally, and hands them to the host.
 * Sending the code and binding are both done by the listener. tvGetCode is passed along with the
 * number so the host receives that view. updateView does nothing, so the inputs keep whatever the
 * user typed.
 */
package bindphone.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.placeorder.colors.hideSoftKeyboard
import app.view.cell.NiViewCell
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.usercenter.R
import com.pellalix.usercenter.databinding.CellBindPhoneBinding

class BindPhoneCell(
    context: Context,
    private val listener: BindPhoneListener
) : NiViewCell(context) {

    interface BindPhoneListener {
        fun onSendCode(tvVerify: AppCompatTextView, phone: String)
        fun bindPhone(phone: String, code: String)
    }

    override fun getLayoutResId(): Int {
        return R.layout.cell_bind_phone
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellBindPhoneBinding.inflate(
            LayoutInflater.from(context), parent, false
        )

        binding.tvGetCode.setOnClickListener(SendCodeClickListener(binding, this))
        binding.btnBind.setOnClickListener(BindPhoneClickListener(binding, this))

        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, data: ViewGroup?) {
        // 空实现
    }

    private class SendCodeClickListener(
        private val binding: CellBindPhoneBinding,
        private val cell: BindPhoneCell
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val phone = binding.etMobile.text.toString()
            // The checks run in order. An empty field gets the enter-phone toast. Any other length
            // than 11, for example 10 characters, gets the 11-digit toast. Only exactly 11
            // characters reach onSendCode, and they are not checked to be digits.
            if (phone.isEmpty()) {
                ToastUtil.instance.show("请输入手机号")
            } else if (phone.length != 11) {
                ToastUtil.instance.show("请输入11位手机号")
            } else {
                cell.listener.onSendCode(binding.tvGetCode, phone)
            }
        }
    }

    private class BindPhoneClickListener(
        private val binding: CellBindPhoneBinding,
        private val cell: BindPhoneCell
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val phone = binding.etMobile.text.toString()
            val code = binding.etCode.text.toString()
            // Binding checks only that both fields are non-empty. It does not repeat the
            // 11-character check that is done when sending the code.
            if (phone.isEmpty()) {
                ToastUtil.instance.show("请输入手机号")
            } else if (code.isEmpty()) {
                ToastUtil.instance.show("请输入短信验证码")
            } else {
                // The keyboard is hidden for both inputs before bindPhone runs, and only when both
                // checks have passed.
                cell.context.hideSoftKeyboard(listOf(binding.etMobile, binding.etCode))
                cell.listener.bindPhone(phone, code)
            }
        }
    }
}
