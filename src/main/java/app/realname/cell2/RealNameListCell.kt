/*
 * Lists real-name records, one section per RealNameModel. Data is read from RealNameActions on
 * every call rather than cached. The last section gets a footer with an add button. An empty list,
 * once firstLoad() returns false, gives the EMPTY status, and emptyView supplies a view with its
 * own add button. Tapping a record's default marker only reports its userInfoId to the listener.
 */
package app.realname.cell2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.placeorder.colors.dp
import app.placeorder.colors.setDrawableLeft
import app.view.cell.NiViewCell
import com.dianping.agentsdk.framework.CellStatus
import com.pellalix.usercenter.R
import com.pellalix.usercenter.databinding.CellBottomButtonBinding
import com.pellalix.usercenter.databinding.CellRealnameListBinding
import com.pellalix.usercenter.databinding.CellRealnameNoDataBinding
import com.pellalix.viewmodel.business.model.RealNameModel

class RealNameListCell(context: Context, private val listener: RealNameActions) : NiViewCell(context) {

    interface RealNameActions {
        fun getRealNameList(): List<RealNameModel>
        fun addRealName()
        fun setDefaultUserInfo(infoId: String)
        fun firstLoad(): Boolean
    }

    override fun emptyView(): View {
        val view = createViewWithParams(R.layout.cell_realname_no_data)
        val binding = CellRealnameNoDataBinding.bind(view)
        binding.addButton.setOnClickListener {
            listener.addRealName()
        }
        return view
    }

    override fun getSectionCount(): Int {
        return listener.getRealNameList().size
    }

    override fun hasFooterForSection(sectionPostion: Int): Boolean {
        // Only the section at index size - 1 has a footer. For example, with 3 records only
        // section 2 gets the add button, and with 0 records no section matches.
        return sectionPostion == listener.getRealNameList().size - 1
    }

    override fun loadingStatus(): CellStatus.LoadingStatus {
        // While firstLoad() returns true, DONE is reported whatever the list size. EMPTY is
        // returned only when firstLoad() is false and the list is empty, for example false with 0
        // records.
        if (listener.firstLoad()) {
            return CellStatus.LoadingStatus.DONE
        } else if (listener.getRealNameList().isEmpty()) {
            return CellStatus.LoadingStatus.EMPTY
        }
        return CellStatus.LoadingStatus.DONE
    }

    override fun onCreateFooterView(parent: ViewGroup?, footerViewType: Int): View {
        val view = createView2(R.layout.cell_bottom_button, parent)
        val cellBinding = CellBottomButtonBinding.bind(view)
        // These params replace the view's existing layout params. The 78dp top margin sets the add
        // button apart from the last record.
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = 78.dp
        }
        view.layoutParams = params
        cellBinding.apply {
            btBottom.apply {
                text = "添加实名认证"
            }
            btBottom.setOnClickListener {
                listener.addRealName()
            }
        }
        return view
    }

    override fun getLayoutResId(): Int {
        return R.layout.cell_realname_list
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellRealnameListBinding.inflate(LayoutInflater.from(context),parent,false)
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.let {
            val binding = CellRealnameListBinding.bind(it)
            // Each section holds exactly one record, so sectionPosition rather than rowPosition
            // selects the model.
            val realNameModel = listener.getRealNameList()[sectionPosition]
            binding.tvName.text = "姓名：" + realNameModel.realname
            binding.tvNo.text = "身份证：" + realNameModel.userIdNo
            // Only isDefault equal to 1 gets the default icon; any other value shows the
            // non-default one.
            if (1 == realNameModel.isDefault) {
                binding.tvDefault.setDrawableLeft(R.drawable.icon_moren)
            } else {
                binding.tvDefault.setDrawableLeft(R.drawable.icon_mr)
            }
            binding.tvDefault.setOnClickListener {
                // The tap does not change the icon itself; the new state appears when the view is
                // rebound from getRealNameList.
                listener.setDefaultUserInfo(realNameModel.userInfoId)
            }
        }
    }

    override fun hasBottomDividerForFooter(sectionPosition: Int): Boolean {
        return false
    }
}
