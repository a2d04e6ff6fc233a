/*
 * Shows the listener's KingModel entries as an icon grid in a single-row section, hidden when the
 * list is empty. onCreateView builds the adapter and its click handler once. updateView applies
 * the theme background, picks the column count from the list size and pushes the current list into
 * the adapter.
 */
package app.brand.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.theme.AppThemeManager
import app.view.cell.NiViewCell
import com.pellalix.niItem.home.adapter.ItemKingKongAdapter
import com.pellalix.niitem.databinding.CellKingKongBinding
import com.pellalix.viewmodel.business.model.KingModel

class KingKongCell(context: Context, private val listener: KingKongListener) : NiViewCell(context) {

    interface KingKongListener{
        fun getKingKongList(): List<KingModel>
        fun startKingKong(model: KingModel)
    }

    override fun getSectionCount(): Int = if (listener.getKingKongList().isNotEmpty()) 1 else 0

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {

        val binding = CellKingKongBinding.inflate(LayoutInflater.from(context), parent, false)

        val adapter = ItemKingKongAdapter()

        //Item点击事件
        adapter.setOnItemClickListener { _, _, position ->

            listener.startKingKong(listener.getKingKongList()[position])
        }

        binding.rvList.adapter = adapter
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {

        view?.let {
            val binding = CellKingKongBinding.bind(it)
            val kingKongList = listener.getKingKongList()
            AppThemeManager.getCurrentTheme()?.applyKingKongBackground(binding.ivKingKongBg)
            //处理布局管理器 - 当只有5个及以下按照数量显示
            if( kingKongList.size > 5) binding.rvList.layoutManager = GridLayoutManager(binding.rvList.context, 5)
            else binding.rvList.layoutManager = GridLayoutManager(binding.rvList.context, kingKongList.size)

            //更新数据
            (binding.rvList.adapter as? ItemKingKongAdapter)?.setList(listener.getKingKongList())
        }
    }

    override fun getRowCount(sectionPosition: Int):
        Int = if (listener.getKingKongList().isNotEmpty()) 1 else 0

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int = 0

    override fun getViewTypeCount(): Int = 1
}
