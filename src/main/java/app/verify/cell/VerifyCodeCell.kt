/*
 * Drives an SMS code step: it shows the masked mobile number, lets the user request a code and
 * submits the entered code for login through a VerifyCodeListener. Both click listeners hold the
 * binding and the cell, and read the cell's mobile and listener. updateView asks for a code on
 * every bind, so a send request fires whenever this view is bound as well as on taps.
 */
package app.verify.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.usercenter.databinding.CellInputCodeBinding
import app.common.util.maskNumber
import app.view.cell.NiViewCell

/**
 * 短信验证码
 */
class VerifyCodeCell(
    context: Context, private val mobile: String,
    private val listener: VerifyCodeListener
) : NiViewCell(context) {


    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val viewBinding = CellInputCodeBinding.inflate(LayoutInflater.from(context), parent, false)
        val codeText = "短信验证码已发送至${(mobile).maskNumber()}"
        viewBinding.tvSendVerCode.text = codeText
        viewBinding.tvGetCode.setOnClickListener(SendCodeClickListener(viewBinding, this))
        viewBinding.btnLogin.setOnClickListener(LoginClickListener(viewBinding, this))
        return viewBinding.root
    }

    class SendCodeClickListener(
        private val binding: CellInputCodeBinding,
        private val cell: VerifyCodeCell
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            cell.listener.onSendCode(binding.tvGetCode, cell.mobile)
        }
    }

    class LoginClickListener(
        private val binding: CellInputCodeBinding,
        private val cell: VerifyCodeCell
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val code = binding.etCode.text.toString()
            // Only an empty field is rejected with a toast. Whitespace-only text passes through to
            // onLogin.
            if (code.isEmpty()) {
                ToastUtil.instance.show("请输入验证码")
                return
            }
            // The input field is registered with the cell before onLogin runs, and only when a
            // code was entered.
            cell.addViewsToContext(listOf(binding.etCode))
            cell.listener.onLogin(cell.mobile, code)
        }
    }

    override fun updateView(view: View?, sectionPosition: Int, position: Int, parent: ViewGroup?) {
        view?.let {
            val viewBinding = CellInputCodeBinding.bind(it)
            listener.onSendCode(viewBinding.tvGetCode, mobile)
        }
    }

    interface VerifyCodeListener {

        fun onSendCode(view: AppCompatTextView, mobile: String)

        fun onLogin(mobile: String, code: String)

    }

}
