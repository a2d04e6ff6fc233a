/*
 * Shows a form for adding a real-name record, with name and ID-number fields, a default toggle and
 * a submit button. The toggle state lives in the checked field, so it survives rebinding. After
 * each tap, updateView calls itself to redraw the icon. Submit checks both fields before calling
 * the listener with isDefault 1 or 0.
 */
package app.realname.cell2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.placeorder.colors.setDrawableLeft
import app.view.cell.NiViewCell
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.usercenter.R
import com.pellalix.usercenter.databinding.CellRealnameAddRealnameBinding

class AddRealNameCell(context: Context, private val listener: AddRealNameListener) : NiViewCell(context) {

    interface AddRealNameListener {
        fun addRealName(realname: String, idno: String, isDefault: Int)
    }

    /**
     * Starts false, so a new record is sent as non-default (0) unless the toggle is tapped.
     */
    private var checked = false

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellRealnameAddRealnameBinding.inflate(LayoutInflater.from(context),parent,false)
        return binding.root
    }

    override fun getLayoutResId(): Int {
        return R.layout.cell_realname_add_realname
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.let {
            val binding = CellRealnameAddRealnameBinding.bind(it)
            if (checked) {
                binding.tvDefault.setDrawableLeft(R.drawable.icon_check)
            } else {
                binding.tvDefault.setDrawableLeft(R.drawable.icon_kuang)
            }
            binding.tvDefault.setOnClickListener {
                checked = !checked
                // Rebinding the same view redraws the toggle icon from the new checked value and
                // attaches fresh click listeners.
                updateView(view, sectionPosition, rowPosition, parent)
            }
            binding.submit.setOnClickListener {
                val realname = binding.etName.text.toString()
                val idno = binding.etNo.text.toString()
                // The name is checked first, so with both fields empty only the name prompt is
                // shown. Values are not trimmed, so input made only of spaces passes the check.
                if (realname.isEmpty()) {
                    ToastUtil.instance.show("请输入真实姓名")
                } else if (idno.isEmpty()) {
                    ToastUtil.instance.show("请输入身份证号")
                } else {
                    addViewsToContext(listOf(binding.etName, binding.etNo))
                    listener.addRealName(realname, idno, if (checked) 1 else 0)
                }
            }
        }
    }
}
