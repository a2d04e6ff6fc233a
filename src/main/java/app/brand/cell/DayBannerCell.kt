/*
 * Shows the listener's list of strings as a one-row image carousel that only auto-scrolls when the
 * list has more than one entry. While the list is empty the cell reports no sections or rows, so
 * no view is inflated. onCreateView builds the carousel once, with its adapter, indicator and
 * click forwarding. updateView rebinds the latest list and keeps the carousel in the banner field.
 * onAppear and onDisappear then start and stop autoplay through that field, so they do nothing
 * until updateView has run.
 */
package app.brand.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.placeorder.colors.DensityUtil
import app.view.cell.NiViewCell
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.feature.CellExposedInterface
import com.dianping.shield.feature.CellMoveStatusInterface
import com.pellalix.niItem.common.adapter.BannerImageAdapter
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellBrandDayBannerBinding
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

class DayBannerCell(context: Context, private val listener: DayBannerListener) : NiViewCell(context), CellExposedInterface, CellMoveStatusInterface {

    interface DayBannerListener {
        val bannerList: List<String>
        fun onItemClick(index: Int)
    }

    /**
     * Set only in updateView and read by onAppear and onDisappear; it stays null until the first
     * bind.
     */
    private var banner: Banner<*, *>? = null

    /**
     * Section and row counts both drop to 0 for an empty list, which hides the cell; any non-empty
     * list gives exactly one row.
     */
    override fun getSectionCount() = if (listener.bannerList.isEmpty()) 0 else 1

    override fun getRowCount(sectionPosition: Int) = if (listener.bannerList.isEmpty()) 0 else 1

    override fun getViewTypeCount() = 1

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int = 0

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val viewBinding = CellBrandDayBannerBinding.inflate(LayoutInflater.from(context), parent, false)

        val bannerAdapter: BannerImageAdapter = BannerImageAdapter(context)
        viewBinding.banner.apply {
            setAdapter(bannerAdapter)
            bannerAdapter.setDatas(listener.bannerList)
            // Forwards the clicked item's position to the listener; the data argument is not used.
            setOnBannerListener { data, position ->
                listener.onItemClick(position)
            }
            setIndicator(RectangleIndicator(context))
            setIndicatorSelectedColorRes(R.color.color30FFFFFF)
            setIndicatorNormalColorRes(R.color.colorFFFFFF)
            setIndicatorWidth(DensityUtil.dpToPx(10), DensityUtil.dpToPx(10))
        }

        return viewBinding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view != null) {
            val viewBinding = CellBrandDayBannerBinding.bind(view)
            banner = viewBinding.banner

            // Autoplay is stopped before the data swap and restarted only for two or more entries.
            // For example, 3 entries start it again, while a list that shrank to 1 entry leaves it
            // stopped.
            viewBinding.banner.stop()
            val adapter = viewBinding.banner.adapter
            if (adapter is BannerImageAdapter) {
                val bannerList = listener.bannerList
                // toList gives the adapter a separate copy rather than the listener's own list
                // object.
                adapter.setDatas(bannerList.toList())
                if (bannerList.size > 1) {
                    viewBinding.banner.start()
                }
            }
        }
    }

    override fun getExposeScope(section: Int, row: Int): ExposeScope = ExposeScope.COMPLETE

    override fun maxExposeCount(section: Int, row: Int): Int = 1

    override fun exposeDuration(section: Int, row: Int): Long = 1

    override fun stayDuration(section: Int, row: Int): Long = 1

    override fun onExposed(section: Int, row: Int, callbackCount: Int) {

    }

    /**
     * Uses the same more-than-one rule as updateView, so a single image never starts scrolling on
     * reappearance.
     */
    override fun onAppear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
        if (listener.bannerList.size > 1) {
            banner?.start()
        }
    }

    override fun onDisappear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
        banner?.stop()
    }
}
