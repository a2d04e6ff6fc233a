/*
 * Edits one address record owned by the host. The three text fields write every change straight
 * into the bean the listener returns, and updateView copies that bean back into the views. Area
 * picking, stringResolution and imageResolution are handed to the listener; the cell itself only
 * checks that pasted text is non-empty. One cell-wide flag picks which of two resolution panels is
 * visible, and both toggle buttons flip it and redraw the same row.
 */
package address.setting.cell

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.cell.NiViewCell
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.usercenter.R
import com.pellalix.usercenter.databinding.CellAddressSettingDetailBinding
import com.pellalix.viewmodel.business.bean.AddressDetailsBean

class AddressSettingCell(
    context: Context,
    private val listener: AddressSettingListener
) : NiViewCell(context) {

    /**
     * True shows llResolution and hides clStringResolution; false does the reverse. The flag lives
     * on the cell instance, not in the bean, so it survives rebinding the view but starts at true
     * again for a new cell.
     */
    private var showStringResolution = true

    /**
     * getAddressDetailsBean is called on every keystroke and click, so edits land in whatever bean
     * it returns at that moment.
     */
    interface AddressSettingListener {
        fun showAreaDialog()
        fun getAddressDetailsBean(): AddressDetailsBean
        fun stringResolution(resolution: String)
        fun imageResolution()
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellAddressSettingDetailBinding.inflate(
            LayoutInflater.from(context), parent, false
        )

        // Each watcher writes in afterTextChanged and turns a null Editable into an empty string,
        // so these fields never receive null from here.
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                listener.getAddressDetailsBean().name = s?.toString() ?: ""
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.etMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                listener.getAddressDetailsBean().phone = s?.toString() ?: ""
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.etAddressDetails.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                listener.getAddressDetailsBean().address = s?.toString() ?: ""
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.tvLocation.setOnClickListener(AreaPickerClickListener(binding, this))

        binding.tvImageResolution.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.imageResolution()
            }
        })

        // etAddress has no watcher, so its text reaches the host only through stringResolution
        // when this button is pressed.
        binding.tvStringResolution.setOnClickListener(CopyAddressClickListener(binding, this))

        return binding.root
    }

    /**
     * Rebinds the row from the bean on every call. The setText calls fire the watchers added in
     * onCreateView, which store the same strings back into the bean. The click listeners are
     * replaced on every pass so they capture the current view and positions.
     */
    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, data: ViewGroup?) {
        view?.let {
            val binding = CellAddressSettingDetailBinding.bind(view)
            val bean = listener.getAddressDetailsBean()
            binding.etName.setText(bean.name)
            binding.etMobile.setText(bean.phone)
            binding.tvLocation.setText(bean.pcdStr)
            binding.etAddressDetails.setText(bean.address)

            if (showStringResolution) {
                binding.llResolution.visibility = View.VISIBLE
                binding.clStringResolution.visibility = View.GONE
            } else {
                binding.llResolution.visibility = View.GONE
                binding.clStringResolution.visibility = View.VISIBLE
            }

            // Both toggle buttons get listeners that flip the same flag, so either one switches
            // between the two panels.
            binding.tvToggleString.setOnClickListener(
                StringResolutionToggleListener(bean, this, view, sectionPosition, rowPosition, data)
            )
            binding.tvToggleImage.setOnClickListener(
                ImageResolutionToggleListener(bean, this, view, sectionPosition, rowPosition, data)
            )

            // isDefault is a string flag. Only exactly "1" shows the selected icon; any other
            // value shows the unselected one.
            if (bean.isDefault == "1") {
                binding.ivDefault.setImageResource(R.drawable.icon_set_sel)
            } else {
                binding.ivDefault.setImageResource(R.drawable.icon_set_nor)
            }

            binding.ivDefault.setOnClickListener(
                DefaultAddressClickListener(bean, this, view, sectionPosition, rowPosition, data)
            )
        }
    }

    private class AreaPickerClickListener(
        private val binding: CellAddressSettingDetailBinding,
        private val cell: AddressSettingCell
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Passes the three editable fields to addViewsToContext before asking the host to show
            // the area dialog. tvLocation is filled later from pcdStr in updateView.
            cell.addViewsToContext(listOf(binding.etName, binding.etMobile, binding.etAddressDetails))
            cell.listener.showAreaDialog()
        }
    }

    private class CopyAddressClickListener(
        private val binding: CellAddressSettingDetailBinding,
        private val cell: AddressSettingCell
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val getAdressString = binding.etAddress.text.toString()
            // An empty field only shows a toast asking the user to copy an address into the input.
            // Any non-empty text, including whitespace only, is passed to stringResolution.
            if (getAdressString.isEmpty()) {
                ToastUtil.instance.show("请复制地址到输入栏")
            } else {
                cell.listener.stringResolution(getAdressString)
            }
        }
    }

    private class StringResolutionToggleListener(
        private val bean: AddressDetailsBean,
        private val cell: AddressSettingCell,
        private val view: View,
        private val sectionPosition: Int,
        private val rowPosition: Int,
        private val data: ViewGroup?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The flag is flipped and then the row is redrawn at once. Starting from true,
            // llResolution is hidden and clStringResolution is shown.
            cell.showStringResolution = !cell.showStringResolution
            cell.updateView(view, sectionPosition, rowPosition, data)
        }
    }

    private class ImageResolutionToggleListener(
        private val bean: AddressDetailsBean,
        private val cell: AddressSettingCell,
        private val view: View,
        private val sectionPosition: Int,
        private val rowPosition: Int,
        private val data: ViewGroup?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            cell.showStringResolution = !cell.showStringResolution
            cell.updateView(view, sectionPosition, rowPosition, data)
        }
    }

    private class DefaultAddressClickListener(
        private val bean: AddressDetailsBean,
        private val cell: AddressSettingCell,
        private val view: View,
        private val sectionPosition: Int,
        private val rowPosition: Int,
        private val data: ViewGroup?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The value "1" becomes "0", and any other value becomes "1". updateView then swaps
            // the icon to match.
            if (cell.listener.getAddressDetailsBean().isDefault == "1") {
                cell.listener.getAddressDetailsBean().isDefault = "0"
            } else {
                cell.listener.getAddressDetailsBean().isDefault = "1"
            }
            cell.updateView(view, sectionPosition, rowPosition, data)
        }
    }
}
