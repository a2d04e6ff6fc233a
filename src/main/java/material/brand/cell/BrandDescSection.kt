/*
 * Renders one brand header card for a sectioned list, with a title footer under it. The card shows
 * only when the listener has brand details. onCreateView inflates the card once, setting up a
 * horizontal tag strip and the activity-details button. updateView rebinds every field from
 * listener.brandDetails each time it runs. The listener supplies all data and drives the
 * countdown, so the cell keeps no state of its own, and details must be on the listener before the
 * list refreshes or the card stays hidden.
 */
package material.brand.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.load
import app.placeorder.colors.DensityUtil
import app.util2.isAfterNow
import app.view.cell.NiViewCell
import com.pellalix.material.R
import com.pellalix.material.databinding.CellMaterialBrandDescBinding
import com.pellalix.material.main_material.adapter.ItemBrandTagAdapter
import com.pellalix.viewmodel.business.model.BrandDetailModel
import com.pellalix.viewmodel.business.model.BrandDetailTagNameModel
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

class BrandDescSection(context: Context, private val listener: BrandDescListener) : NiViewCell(context) {
    override fun getSectionCount(): Int {
        // At most one section: the card appears only once brand details are non-null.
        return if (listener.brandDetails == null) {
            0
        } else {
            1
        }
    }

    override fun onCreateFooterView(parent: ViewGroup?, footerViewType: Int): View {
        // The footer reuses the shared title layout, and since hasFooterForSection returns true it
        // follows the card whenever the card is shown.
        return createView2(R.layout.cell_material_title, parent)
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellMaterialBrandDescBinding.inflate(LayoutInflater.from(context), parent, false).apply {
            // The label text is set only here; updateView changes nothing but its visibility.
            tvPre.text = "预告"
            rvList.also { recyclerView ->
                val layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
                recyclerView.layoutManager = layoutManager
                // transparent 5dp spacer between tags
                val decoration = VerticalDividerItemDecoration.Builder(recyclerView.context).apply {
                    size(DensityUtil.dp(5))
                    colorResId(android.R.color.transparent)
                }
                recyclerView.addItemDecoration(decoration.build())
                // updateView finds this adapter again by a safe cast, so putting a different
                // adapter type here would make tag updates silently stop.
                recyclerView.adapter = ItemBrandTagAdapter()
            }
            btActivityDetails.run {
                // Button text and click handler are read once at inflate time, so later changes to
                // activityMaterialBtText are not picked up by updateView.
                text = listener.activityMaterialBtText
                setOnClickListener {
                    listener.onActivityDetailsClick()
                }
            }
        }
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.let { view ->
            val binding = CellMaterialBrandDescBinding.bind(view)
            val detailsModel = listener.brandDetails
            val isShowBrandDescHead = listener.isShowBrandDescHead
            binding.apply {
                if (isShowBrandDescHead) {
                    // The header shows the brand name followed by a fixed suffix; when hidden it
                    // uses GONE so it takes no space.
                    tvBrandMaterial.text = "${detailsModel?.brandName}的活动素材"
                    tvBrandMaterial.visibility = View.VISIBLE
                } else {
                    tvBrandMaterial.visibility = View.GONE
                }
                // fall back to the first image when no background is set
                val backgroundUrl = detailsModel?.backgrounUrl.orEmpty().let {
                    if (it.isEmpty()) {
                        detailsModel?.oneImageUrl.orEmpty()
                    } else {
                        it
                    }
                }
                ivBackground.load(backgroundUrl, blurRadius = 15, sampling = 2, resizeWidth = 500)
                ivBrandLogo.load(detailsModel?.logoUrl.orEmpty(), resizeWidth = 200)
                tvBrandName.text = detailsModel?.brandName.orEmpty()
                // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
                // between upcoming and running brands.
                tvPre.visibility = if (detailsModel?.startTime.isAfterNow()) View.VISIBLE else View.INVISIBLE
                // A missing count still yields a sentence, with "-" in place of the number.
                val productNum = detailsModel?.productNum ?: "-"
                tvBrandCount.text = "共${productNum}款商品"
                // isDouble arrives as a string: "1" gives true, while "2", "abc" or null give
                // false.
                val doubleGold = 1 == (detailsModel?.isDouble?.toIntOrNull() ?: 0)
                (rvList.adapter as? ItemBrandTagAdapter)?.let { adapter ->
                    val tagList = arrayListOf<BrandDetailTagNameModel>()
                    // Tags are copied into a fresh list so the replacement below never writes into
                    // the model's own list.
                    tagList.addAll(detailsModel?.tagName.orEmpty())
                    if (tagList.isNotEmpty() && doubleGold) {
                        // The first tag is replaced, not added to: tags [A, B] with isDouble "1"
                        // become [the doubled label, B], and with no tags the doubled label is not
                        // shown at all.
                        tagList[0] = BrandDetailTagNameModel("佣金翻倍")
                    }
                    adapter.setList(tagList)
                }
                // Missing or unparsable times are passed as 0; the listener owns the countdown and
                // all four text views it writes to.
                listener.startCountDown(tvCountDownDay, tvCountDownHour, tvCountDownMinute, tvCountDownSecond,
                    detailsModel?.startTime.orEmpty().toLongOrNull() ?: 0, detailsModel?.endTime.orEmpty().toLongOrNull() ?: 0)
            }
        }
    }

    override fun hasBottomDividerForFooter(sectionPosition: Int): Boolean {
        return false
    }

    override fun hasFooterForSection(sectionPostion: Int): Boolean {
        return true
    }

    interface BrandDescListener {
        /**
         * Every member is read again on each bind, so the host can change values and refresh the
         * list.
         */
        val brandDetails: BrandDetailModel?
        val isShowBrandDescHead: Boolean
        val activityMaterialBtText: String
        fun startCountDown(tvDay: AppCompatTextView?, tvHour: AppCompatTextView?, tvMin: AppCompatTextView?, tvSec: AppCompatTextView?,
                           start: Long, end: Long)

        fun onActivityDetailsClick()
    }
}
