/*
 * Shows a fixed list of CommonItemBean rows in a nested RecyclerView and reports row taps by
 * position. onCreateView builds the list, divider and adapter once. updateView only pushes the
 * list into that adapter on each bind.
 */
package app.mine.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.pellalix.usercenter.R
import com.pellalix.usercenter.databinding.CellCommonPreferenceItemBinding
import com.pellalix.usercenter.my.adapter.MyItemAdapter
import com.pellalix.viewmodel.business.bean.CommonItemBean
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import app.placeorder.colors.DensityUtil
import app.view.cell.NiViewCell

class PreferenceListCell(
    context: Context,
    private val list: List<CommonItemBean>,
    private val listener: PreferenceItemListener
) : NiViewCell(context) {



    override fun getSectionCount(): Int {
        return 1
    }

    override fun updateView(view: View?, sectionPosition: Int, position: Int, parent: ViewGroup?) {
        view?.let {
            val viewBinding = CellCommonPreferenceItemBinding.bind(it)
            val listView = viewBinding.rvList
            (listView.adapter as? MyItemAdapter)?.setList(list)
        }
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val viewBinding =
            CellCommonPreferenceItemBinding.inflate(LayoutInflater.from(context), parent, false)
        val listView = viewBinding.rvList
        listView.layoutManager = LinearLayoutManager(listView.context)
        // Nested scrolling is off so that drags scroll the enclosing container rather than this
        // inner list.
        listView.isNestedScrollingEnabled = false
        // Dividers are 2 px thick, with a 12 dp margin converted to pixels.
        listView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(listView.context)
                .colorResId(R.color.colorEEEEEE)
                .margin(DensityUtil.dpToPx(12))
                .size(2)
                .build()
        )
        val adapter = MyItemAdapter()
        listView.adapter = adapter
        // Only the position is forwarded. The tapped row is the item at that index in list, since
        // updateView set this list on the adapter.
        adapter.setOnItemClickListener { _, _, position ->
            listener.onItemClick(position)
        }
        return viewBinding.root
    }

    interface PreferenceItemListener {
        fun onItemClick(position: Int)
    }

}
