/*
 * Renders a size-selection block as a sectioned list cell: a tab strip of categories, an optional
 * section of size rows for the current tab, and a footer with show-more and fold controls. The
 * cell keeps no selection state of its own; every count, view type and style is read back from the
 * Listener on each call, and every click is reported to it. Folded, there are two sections (tabs,
 * footer); unfolded, there are three (tabs, size rows, footer). Tab views are inflated once with
 * the head view, while size buttons are added on demand and reused across rows.
 */
package com.pellalix.niItem.brand_detail.cell

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.placeorder.colors.setDrawableRight
import app.view.cell.NiViewCell
import com.allen.library.shape.ShapeButton
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellActivityDetailsSkuBinding
import com.pellalix.niitem.databinding.CellActivityDetailsSkuFootBinding
import com.pellalix.niitem.databinding.CellActivityDetailsSkuHeadBinding
import com.pellalix.niitem.databinding.CellActivityDetailsSkuTabBinding
import com.pellalix.viewmodel.business.bean.SummariesCategoryCellModel
import com.pellalix.viewmodel.business.bean.SummariesItemCellModel
import com.pellalix.viewmodel.business.bean.SummariesSpecModel
import me.gujun.android.span.span
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.dp

/**
 * The Listener supplies the category list, tab index and fold flags, so it must answer
 * consistently between the count, type and update calls of one layout pass.
 */
class ActivityDetailsSkuCell(
    context: Context,
    private val listener: Listener,
) : NiViewCell(
    context,
) {

  /**
   * View type ids returned by getViewType and switched on in onCreateView.
   */
  companion object {
    private const val TAB_VIEW = 0

    private const val SKU_VIEW = 1

    private const val FOOT_VIEW = 2
  }

  /**
   * The getters describe what to draw, and the on...OnClick methods receive taps from tabs, the
   * footer toggles and size buttons.
   */
  interface Listener {
    fun getCategoryList(): List<SummariesCategoryCellModel>
    fun getTabIndex(): Int
    fun isUnfold(): Boolean
    fun getSkuName(): String
    fun onHeadTabOnClick(position: Int)
    fun onFootUnfoldOnClick()
    fun onFootShowMoreOnClick()
    fun onSkuButtonOnClick(rowPosition: Int, index: Int, it: SummariesSpecModel)
    fun showMore(): Boolean
  }

  override fun getRowCount(sectionPosition: Int): Int {
    // Only the size section of an unfolded cell has more than one row. For example, with 5 items
    // it gives 3 rows until showMore() is true, then 5; with 2 items it gives 2 either way.
    return if (listener.isUnfold()) {
      return if (1 == sectionPosition) {
        val categoryModel = listener.getCategoryList().getOrNull(listener.getTabIndex())
        val itemCellList: List<SummariesItemCellModel?> = categoryModel?.itemCellList ?: emptyList()

        // without "show more" at most three rows are listed
        if (itemCellList.size <= 3) {
          itemCellList.size
        } else if (listener.showMore()) {
          itemCellList.size
        } else {
          3
        }
      } else {
        1
      }
    } else {
      1
    }
  }

  override fun getSectionCount(): Int {
    // An empty category list yields no sections, so nothing is drawn at all.
    if (listener.getCategoryList().isEmpty()) {
      return 0
    }
    return if (listener.isUnfold()) {
      3
    } else {
      2
    }
  }

  override fun getSectionHeaderHeight(sectionPoisition: Int): Float {
    return 0f
  }

  override fun getSectionFooterHeight(sectionPoisition: Int): Float {
    if (listener.getCategoryList().isEmpty()) {
      return 0f;
    }
    // Only the last section, the footer, gets the base footer height: index 2 when unfolded and 1
    // when folded.
    return if (listener.isUnfold()) {
      if (2 == sectionPoisition) {
        super.getSectionFooterHeight(sectionPoisition)
      } else {
        0f
      }
    } else {
      if (1 == sectionPoisition) {
        super.getSectionFooterHeight(sectionPoisition)
      } else {
        0f
      }
    }
  }

  override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
    // Folded, section 1 is the footer; unfolded, section 1 is the size rows and section 2 is the
    // footer. This must match getSectionCount.
    return if (listener.isUnfold()) {
      if (sectionPosition == 0) {
        TAB_VIEW
      } else if (1 == sectionPosition) {
        SKU_VIEW
      } else {
        FOOT_VIEW
      }
    } else {
      if (sectionPosition == 0) {
        TAB_VIEW
      } else {
        FOOT_VIEW
      }
    }
  }

  override fun onCreateView(parent: ViewGroup?, viewType: Int): View {

    // The head tabs are added here, once per inflated head view, from the category list at that
    // moment; later updates only restyle the tabs that already exist.
    return if (viewType == TAB_VIEW) {
      val binding = CellActivityDetailsSkuHeadBinding.inflate(LayoutInflater.from(context), parent, false)
      bindHeadTabs(binding)
      binding.root
    } else if (SKU_VIEW == viewType) {
      val binding = CellActivityDetailsSkuBinding.inflate(LayoutInflater.from(context), parent, false)
      binding.root
    } else {
      val binding = CellActivityDetailsSkuFootBinding.inflate(LayoutInflater.from(context), parent, false)
      binding.root
    }

  }

  /**
   * Rebinds a recycled view. The branch taken follows the same section-to-type mapping as
   * getViewType.
   */
  override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
    if (listener.isUnfold()) {
      if (sectionPosition == 0) {
        if (view != null) {
          val binding = CellActivityDetailsSkuHeadBinding.bind(view)
          updateHeadTabs(binding)
        }
      } else if (1 == sectionPosition) {
        if (view != null) {
          val binding = CellActivityDetailsSkuBinding.bind(view)
          val llSkuRoot = binding.llSkuRoot
          val childCount = llSkuRoot.childCount
          // Hide every existing button first, so buttons left over from a row with more specs stay
          // hidden.
          for (i in 0 until childCount) {
            val childAt = binding.llSkuRoot.getChildAt(i)
            childAt.isVisible = false
          }
          val categoryModel = listener.getCategoryList().getOrNull(listener.getTabIndex())
          val itemCellList: List<SummariesItemCellModel?> = categoryModel?.itemCellList ?: emptyList()
          val item = itemCellList.getOrNull(rowPosition)
          val specs = item?.specs ?: emptyList()
          // Grow the pool only by the shortfall. For example, with 4 buttons and 6 specs, 2 hidden
          // buttons are appended with 5dp margins on each side.
          if (specs.size > childCount) {
            for (i in 0 until specs.size - childCount) {
              val skuButton = createSkuButton()
              skuButton.isGone = true
              val param = ViewGroup.MarginLayoutParams(-2, -2)
              param.marginStart = 5.dp
              param.marginEnd = 5.dp
              binding.llSkuRoot.addView(skuButton, param)
            }
          }
          // Spec index maps to child index, so the button at position i always shows specs[i].
          specs.forEachIndexed { index, summariesSpecModel ->
            val skuButton = binding.llSkuRoot.getChildAt(index) as ShapeButton
            // A selected spec gets single-colour text plus a tinted fill and stroke. An unselected
            // one gets two-colour spanned text on a grey fill whose stroke matches the fill.
            if (summariesSpecModel.select) {
              skuButton.text = "${summariesSpecModel.spec.specName ?: ""}(${summariesSpecModel.spec.spuCount ?: ""}款)"
              skuButton.setTextColor(ColorUtil.getColor(R.color.colorC82519))
              skuButton.shapeBuilder
                ?.setSolidColor(ColorUtil.getColor(R.color.colorFFEDEC))
                ?.setStrokeColor(ColorUtil.getColor(R.color.colorC82519))
                ?.setStrokeWidth(1.dp)
                ?.into(skuButton)
            } else {
              val span = span {
                span(summariesSpecModel.spec.specName ?: "") { textColor = ColorUtil.getColor(R.color.color333333) }
                span("(${summariesSpecModel.spec.spuCount ?: ""}款)") { textColor = ColorUtil.getColor(R.color.color999999) }
              }
              span.build()
              skuButton.text = span
              skuButton.shapeBuilder
                ?.setSolidColor(ColorUtil.getColor(R.color.colorF7F7F7))
                ?.setStrokeColor(ColorUtil.getColor(R.color.colorF7F7F7))
                ?.setStrokeWidth(1.dp)
                ?.into(skuButton)
            }
            // The click reports the row, the spec's index within that row and the model itself.
            skuButton.setOnClickListener {
              listener.onSkuButtonOnClick(rowPosition, index, summariesSpecModel)
            }
            skuButton.isVisible = true
          }

        }
      } else {
        if (view != null) {
          val binding = CellActivityDetailsSkuFootBinding.bind(view)
          updateFootTab(binding)
        }
      }
    } else {
      if (sectionPosition == 0) {
        if (view != null) {
          val binding = CellActivityDetailsSkuHeadBinding.bind(view)
          updateHeadTabs(binding)
        }
      } else {
        if (view != null) {
          val binding = CellActivityDetailsSkuFootBinding.bind(view)
          updateFootTab(binding)
        }
      }
    }
  }

  /**
   * Builds a single-line button ellipsized at the end, 26dp high with 16dp corners. updateView
   * later restyles its colours and stroke.
   */
  private fun createSkuButton(): ShapeButton {
    return ShapeButton(context).apply {
      setTextColor(ColorUtil.getColor(R.color.color333333))
      setPadding(10.dp, 0, 10.dp, 0)
      gravity = Gravity.CENTER
      maxLines = 1
      ellipsize = TextUtils.TruncateAt.END
      shapeBuilder?.let {
        it.setSolidColor(ColorUtil.getColor(R.color.colorF7F7F7))
        it.setSizeHeight(26.dp)
        it.setCornersRadius(DensityUtil.dpToPxF(16f))
        it.setShapeType(0)
        it.into(this)
      }
    }
  }

  /**
   * Adds one tab view per category, in list order, so child index i matches category index i used
   * by updateHeadTabs and getTabIndex.
   */
  private fun bindHeadTabs(binding: CellActivityDetailsSkuHeadBinding) {
    listener.getCategoryList().forEachIndexed { index, it ->
      val layoutParams = LinearLayout.LayoutParams(
        -2, -2
      )
      // Every tab except the first gets a 13dp start margin.
      if (index != 0) {
        layoutParams.marginStart = 13.dp
      }
      // The tab is inflated without a parent, so its layout params come only from the addView call
      // below.
      val tabView = CellActivityDetailsSkuTabBinding.inflate(LayoutInflater.from(context))
      tabView.tvSkuTab.text = it.category.frontCategoryName ?: ""
      binding.llTabLayout.addView(tabView.root, layoutParams)
    }
  }

  /**
   * Sets up the footer toggles. The show-more toggle appears only when the current tab has more
   * than 3 items, matching the 3-row cap in getRowCount.
   */
  private fun updateFootTab(binding: CellActivityDetailsSkuFootBinding) {
    val categoryModel = listener.getCategoryList().getOrNull(listener.getTabIndex())
    val itemCellList: List<SummariesItemCellModel?> = categoryModel?.itemCellList ?: emptyList()
    if (itemCellList.size > 3) {
      // The label and icon flip with showMore(), and the tap is handed to onFootShowMoreOnClick.
      if (listener.showMore()) {
        binding.tvMore.text = "收起"
        binding.tvMore.setDrawableRight(R.drawable.icon_ppzy_yc)
      } else {
        binding.tvMore.text = "查看更多尺码"
        binding.tvMore.setDrawableRight(R.drawable.icon_ppzy_wzk)
      }
      binding.tvMore.setOnClickListener {
        listener.onFootShowMoreOnClick()
      }
      binding.tvMore.isVisible = true
    } else {
      binding.tvMore.isGone = true
    }
    // When unfolded, the selected-size summary is hidden.
    if (listener.isUnfold()) {
      binding.tvHide.text = "隐藏"
      binding.tvHide.setDrawableRight(R.drawable.icon_ppzy_yc)
      binding.tvSku.isGone = true
    } else {
      binding.tvHide.text = "展开"
      binding.tvHide.setDrawableRight(R.drawable.icon_ppzy_wzk)
      val skuName = listener.getSkuName()
      // An empty size name shows a prompt; otherwise a two-colour span with a prefix and the name
      // is shown.
      if (skuName.isEmpty()) {
        binding.tvSku.text = "尚未选择尺码，点击展开后选择"
      } else {
        val span = span {
          span("已选择尺码：") { textColor = ColorUtil.getColor(R.color.color666666) }
          span(skuName) { textColor = ColorUtil.getColor(R.color.color333333) }
        }
        span.build()
        binding.tvSku.text = span
      }
      binding.tvMore.isGone = true
      binding.tvSku.isVisible = true
    }

    binding.tvHide.setOnClickListener {
      listener.onFootUnfoldOnClick()
    }
  }

  /**
   * Restyles existing tab children by position. The child whose index equals getTabIndex() gets
   * the selected colour and background, and all others get the default.
   */
  private fun updateHeadTabs(binding: CellActivityDetailsSkuHeadBinding) {
    val childCount = binding.llTabLayout.childCount
    for (i in 0 until childCount) {
      val root = binding.llTabLayout.getChildAt(i)
      val bindingTab = CellActivityDetailsSkuTabBinding.bind(root)
      if (listener.getTabIndex() == i) {
        bindingTab.tvSkuTab.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        bindingTab.tvSkuTab.setBackgroundResource(R.drawable.activity_details_sku_tab_select_bg)
      } else {
        bindingTab.tvSkuTab.setTextColor(ColorUtil.getColor(R.color.color333333))
        bindingTab.tvSkuTab.setBackgroundResource(R.drawable.activity_details_sku_tab_default_bg)
      }
      // Each tab reports its own child index, captured per loop pass.
      bindingTab.tvSkuTab.setOnClickListener {
        listener.onHeadTabOnClick(i)
      }
   }
  }

}
