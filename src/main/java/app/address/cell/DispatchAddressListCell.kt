/*
 * Shows a read-only address list with one section per address, filling in the name, masked phone
 * and address. There are no click handlers. The listener only supplies a read-only list and the
 * firstLoad flag. Loading status works as follows: DONE while firstLoad is true, then EMPTY for an
 * empty list so that the fixed no-data view appears.
 */
package app.address.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.cell.NiViewCell
import com.dianping.agentsdk.framework.CellStatus
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellDispatchAddressListBinding
import com.pellalix.niitem.databinding.CellDispatchAddressListEmptyBinding
import com.pellalix.viewmodel.business.model.AddressItemModel

/**
 * @Description 收件人列表
 */
class DispatchAddressListCell(context: Context, private val listener: DispatchAddressListener) : NiViewCell(context) {

    override fun getLayoutResId(): Int {
        return R.layout.cell_dispatch_address_list
    }

    override fun emptyView(): View {
        // The empty text is fixed because this listener has no search state.
        val binding = CellDispatchAddressListEmptyBinding.bind(createViewWithParams(R.layout.cell_dispatch_address_list_empty))
        binding.tvNoAddress.text = "暂无数据"
        return binding.root
    }

    override fun getSectionCount(): Int {
        return listener.addressItemList.size
    }

    override fun loadingStatus(): CellStatus.LoadingStatus {
        // 还没有加载出来的时候先传个DONE
        if (listener.firstLoad()) return CellStatus.LoadingStatus.DONE
        // Reporting DONE during the first load keeps the empty view from showing before any data
        // arrives.
        return if (listener.addressItemList.isEmpty()) CellStatus.LoadingStatus.EMPTY
        else CellStatus.LoadingStatus.DONE
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellDispatchAddressListBinding.inflate(LayoutInflater.from(context), parent, false)
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.apply {
            val binding = CellDispatchAddressListBinding.bind(this)
            // sectionPosition indexes the list directly, so the list must keep at least
            // getSectionCount entries until binding ends.
            val model: AddressItemModel = listener.addressItemList[sectionPosition]
            binding.tvNickname.text = model.name
            binding.tvMobile.text = model.phoneMask
            // A single space separates the region string from the street.
            binding.tvAddress.text = model.pcdStr + " " + model.address
        }
    }

    interface DispatchAddressListener {
        val addressItemList: List<AddressItemModel>
        fun firstLoad(): Boolean
    }

}
