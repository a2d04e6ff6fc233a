/*
 * Shows the brands found by a search as one section with one row per brand, taking the list from
 * the listener. When the list is empty, the section count drops to 0 and the loading status
 * reports EMPTY, so the framework shows the search empty layout instead. Each bind loads a stroked
 * logo, and maps the brand tag type to a label image. It formats the countdown from the start and
 * end times, then toggles the doubling, recommended and hot badges.
 */
package search.brand

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.util.loadRounderStroke
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.util.countDown
import app.view.cell.NiViewCell
import com.dianping.agentsdk.framework.CellStatus
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellSearchBrandItemBinding
import com.pellalix.viewmodel.business.model.BrandWallModel
import app.util2.check
import app.util2.isOne
import app.util2.isOneAlt

class SearchBrandCell(context: Context, private val listener: BrandListener) : NiViewCell(context) {

    interface BrandListener {
        fun getBrandList(): List<BrandWallModel>
        fun showDouble(): Boolean
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellSearchBrandItemBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return binding.root
    }

    override fun updateView(view: View?, section: Int, row: Int, parent: ViewGroup?) {
        view?.let {
            val binding = CellSearchBrandItemBinding.bind(it)

            // Unlike the burst cell, the brand is indexed by row, because all brands share the
            // single section.
            val data = listener.getBrandList()[row]

            binding.ivBrandLogo.loadRounderStroke(
                data.logoUrl,
                DensityUtil.dpToPxF(5f),
                ColorUtil.getColor(R.color.colorE4E4E4),
                1f
            )

            // Types "4", "5" and "6" each select their own label image. Any other value, including
            // a null tag, clears the background with 0 so that a recycled row drops its old label.
            when (data.brandTag?.type) {
                "4" -> {
                    binding.ivLabel.setBackgroundResource(R.drawable.icon_pic_gjdp)
                }
                "5" -> {
                    binding.ivLabel.setBackgroundResource(R.drawable.icon_pic_zgdp)
                }
                "6" -> {
                    binding.ivLabel.setBackgroundResource(R.drawable.icon_pic_xsdp)
                }
                else -> {
                    //没有标签，不显示
                    binding.ivLabel.setBackgroundResource(0)
                }
            }
            //品牌名称
            binding.tvBrandName.text = data.name
            //品牌款数
            binding.tvGoodsCount.text = "${data.productNum}款"
            // Unparseable or missing times become 0 before they reach countDown.
            countDown(data.startTime?.toLongOrNull() ?: 0, data.endTime?.toLongOrNull() ?: 0).run {

                // For example, 0 days, 3 hours and 20 minutes show as desc + "3时20分", while 2 days
                // and 5 hours show as desc + "2天5时" and drop the minutes.
                if (this.day == 0) {

                    binding.tvCountDown.text = "${this.desc}${this.hour}时${this.minute}分"

                } else {
                    binding.tvCountDown.text = "${this.desc}${this.day}天${this.hour}时"
                }

            }

            // 佣金翻倍标签
            binding.ivCommissionDouble.visibility =
                if (listener.showDouble() && data.isDouble.isOne()) {
                    // The badge needs both the listener's showDouble switch and the brand's
                    // isDouble flag passing isOne; if either fails, it is hidden.
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // 推荐标签
            binding.ivMainHit.visibility =
                if (data.isRecommend.isOneAlt()) {
                    // The recommended and hot flags are tested with different helpers (isOneAlt
                    // and check), so they may accept different values.
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // 热销标签
            binding.ivHot.visibility =
                if (data.hotSale.check()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            binding.tvBrandType.text = data.categoryName
        }
    }

    override fun emptyView(): View {
        return createViewWithParams(R.layout.cell_item_search_empty)
    }

    override fun getRowCount(section: Int): Int {
        return listener.getBrandList().size
    }

    override fun loadingStatus(): CellStatus.LoadingStatus {
        // This check and getSectionCount both key off the same emptiness test, and they must stay
        // in step for the empty view to appear.
        return when {
            listener.getBrandList().isEmpty() -> {

                CellStatus.LoadingStatus.EMPTY

            }
            else -> {

                CellStatus.LoadingStatus.DONE
            }
        }
    }

    override fun getLayoutResId(): Int {
        // This layout matches the one that CellSearchBrandItemBinding inflates in onCreateView.
        return R.layout.cell_search_brand_item
    }

    override fun getSectionCount(): Int {
        return when {
            listener.getBrandList().isEmpty() -> {
                0
            }
            else -> {
                1
            }
        }
    }

    /**
     * Every row uses the same layout, which agrees with the single type counted in
     * getViewTypeCount.
     */
    override fun getViewType(section: Int, row: Int): Int {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 1
    }
}
