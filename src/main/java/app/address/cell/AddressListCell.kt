/*
 * Shows one address card per entry in the listener's addressItemList, with each address as its own
 * section. The listener owns the data and every action. The cell only reads the list,
 * isForSelected, searchKeywords and firstLoad, and it passes taps on default, delete and edit back
 * to the listener. loadingStatus reports DONE while firstLoad is true. After that, an empty list
 * reports EMPTY, which brings up emptyView, and that view's text depends on whether a search
 * keyword is set.
 */
package app.address.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.util.setVisible
import app.placeorder.colors.setDrawableLeft
import app.view.cell.NiViewCell
import com.dianping.agentsdk.framework.CellStatus
import com.pellalix.usercenter.R
import com.pellalix.usercenter.databinding.CellAddressListBinding
import com.pellalix.usercenter.databinding.CellAddressListEmptyBinding
import com.pellalix.viewmodel.business.model.AddressItemModel

/**
 * @Description 收件人列表
 */
class AddressListCell(context: Context, private val listener: AddressListener) : NiViewCell(context) {

    override fun emptyView(): View {
        val binding = CellAddressListEmptyBinding.bind(createViewWithParams(R.layout.cell_address_list_empty))
        // An empty keyword means no search is active, so the plain no-data message is shown;
        // otherwise the text asks the user to try another keyword.
        if (listener.searchKeywords.isEmpty()) {
            binding.tvNoAddress.text = "暂无数据"
        } else {
            binding.tvNoAddress.text = "没有找到您搜索的地址哦\n换一个关键词试试"
        }
        return binding.root
    }

    /**
     * Each address gets its own section, and updateView uses sectionPosition directly as the list
     * index.
     */
    override fun getSectionCount(): Int {
        return listener.addressItemList.size
    }

    override fun loadingStatus(): CellStatus.LoadingStatus {
        // 还没有加载出来的时候先传个DONE
        if (listener.firstLoad()) return CellStatus.LoadingStatus.DONE
        return if (listener.addressItemList.isEmpty()) CellStatus.LoadingStatus.EMPTY
        else CellStatus.LoadingStatus.DONE
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellAddressListBinding.inflate(LayoutInflater.from(context), parent, false)
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.apply {
            val binding = CellAddressListBinding.bind(this)
            // The list must not shrink between the section count and this bind, or this index goes
            // out of range.
            val model: AddressItemModel = listener.addressItemList[sectionPosition]
            binding.tvNickname.text = model.name
            binding.tvMobile.text = model.phoneMask
            // The region string and the street are joined with no separator between them.
            binding.tvAddress.text = model.pcdStr + model.address
            // Only an isDefault value of 1 counts as default; any other value, such as 0, shows
            // the unselected icon.
            if (model.isDefault != 1) {
                binding.tvDefault.setDrawableLeft(R.drawable.icon_select_nor)
            } else {
                binding.tvDefault.setDrawableLeft(R.drawable.icon_select_sel)
            }
            // Listeners are set again on every bind and capture this row's model, so a reused view
            // acts on the address it now shows.
            binding.tvDefault.setOnClickListener {
                // 不是默认地址才需要设置
                if (model.isDefault != 1) {
                    listener.setDefaultAddress(model)
                }
            }
            // 选择收件人时隐藏删除
            binding.tvDelete.setVisible(!listener.isForSelected)
            binding.tvDelete.setOnClickListener {
                listener.deleteAddress(model)
            }
            binding.tvEdit.setOnClickListener {
                listener.editAddress(model)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.cell_address_list
    }

    interface AddressListener {
        val addressItemList: MutableList<AddressItemModel>
        val isForSelected: Boolean
        val searchKeywords: String
        fun setDefaultAddress(addressItem: AddressItemModel)
        fun deleteAddress(addressItem: AddressItemModel)
        fun editAddress(addressItem: AddressItemModel)
        fun firstLoad(): Boolean
    }

}
