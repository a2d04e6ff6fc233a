/*
 * Turns each MaterialBean from the listener's list into one card view, using one section per bean
 * with a single row, and picks the layout from the bean's numeric type. onCreateView inflates the
 * layout for a view type and puts a holder of its child views in the view's tag. updateView reads
 * that tag back and finds the bean by section position. It wires the shared select, center and
 * forward click handlers, then fills the children for that type. The listener is both the data
 * source and the receiver of every user action, and each position it gets back is an index into
 * its own materialBeanList.
 */
package com.pellalix.nicommon.cell

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.util.load
import app.common.util.setInVisible
import app.media.download.BitmapUtil
import app.placeorder.colors.getAppIcon
import app.placeorder.colors.getAppName
import app.placeorder.colors.DensityUtil
import app.view.cell.NiViewCell as ViewCell
import com.allen.library.shape.ShapeLinearLayout
import com.allen.library.shape.ShapeTextView
import com.pellalix.nicommon.R
import com.pellalix.viewmodel.business.bean.MaterialBean
import me.gujun.android.span.span

/**
 * The cell keeps no list of its own: every count, type and bind call reads
 * listener.materialBeanList again, so binding always follows whatever that property returns at the
 * moment of the call.
 */
class CommonMaterialCell(context: Context, private val listener: MaterialListener) :
        ViewCell(context) {

    companion object {
        /**
         * True only for type 1 (text card) and type 8 (burst details card). For example,
         * isTextOrBurst(8) is true and isTextOrBurst(2) is false.
         */
        fun isTextOrBurst(type: Int): Boolean {
            return 1 == type || 8 == type
        }
    }

    /**
     * Every callback gets the section position, which is also the bean's index in
     * materialBeanList, together with the bean that was captured when the view was last bound.
     */
    interface MaterialListener {
        val materialBeanList: List<MaterialBean>
        fun onItemSelect(position: Int, bean: MaterialBean)
        /**
         * coverBitmap is built only for brand mini program and goods mini program cards;
         * updateView passes null for every other card type.
         */
        fun onItemForward(position: Int, bean: MaterialBean, coverBitmap: Bitmap?)
        /**
         * centerContent is the clicked view itself, so the receiver can position or animate
         * relative to it.
         */
        fun onItemCenterContentClick(
            position: Int,
            bean: MaterialBean,
            centerContent: View
        )
    }

    /**
     * The view type is the bean's type field. A section index with no bean falls back to 1, the
     * text layout.
     */
    override fun getViewType(sectionPosition: Int, rowPosition: Int) =
        listener.materialBeanList.getOrNull(sectionPosition)?.type ?: 1
    /**
     * section 数量 = 素材数量
     */
    override fun getSectionCount() = if (listener.materialBeanList.isEmpty()) 0
    else listener.materialBeanList.size

    /**
     * item 只有一个了 = 1
     */
    override fun getRowCount(sectionPosition: Int) = if (listener.materialBeanList.isEmpty()) 0
    else 1

    /**
     * Each branch inflates one layout and stores a matching holder in the view's tag. Every id
     * looked up must exist in that layout, because the holder fields are lateinit and non-null.
     */
    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        return when (viewType) {
            1 -> {
                // text
                createView2(R.layout.cell_common_material_text, parent)
                    .apply {
                        // This tag is the only link between the inflated view and its children;
                        // updateView casts it back to pick the binding branch.
                        tag = TextHolder().apply {
                            mBtSelect = findViewById(R.id.bt_select)
                            mCenterContent = findViewById(R.id.center_content)
                            mBtForward = findViewById(R.id.bt_forward)
                            mTvContent = findViewById(R.id.tv_content)
                            // The label of this child button is set on every bind of a text card.
                            mBtForwardChild = findViewById(R.id.bt_forward_child)
                        }
                    }
            }
            2 -> {
                // image
                createView2(R.layout.cell_common_material_image, parent)
                    .apply {
                        tag = ImageHolder().apply {
                            mBtSelect = findViewById(R.id.bt_select)
                            mCenterContent = findViewById(R.id.center_content)
                            mBtForward = findViewById(R.id.bt_forward)
                            mIvContent = findViewById(R.id.iv_content)
                        }
                    }
            }
            // Although the field is named for a player, it is bound with the id of a first-frame
            // image, and updateView only sets a still bitmap on it.
            3 -> {
                // video
                createView2(R.layout.cell_common_material_video, parent)
                    .apply {
                        tag = VideoHolder().apply {
                            mBtSelect = findViewById(R.id.bt_select)
                            mCenterContent = findViewById(R.id.center_content)
                            mBtForward = findViewById(R.id.bt_forward)
                            mVideoPlayerContent = findViewById(R.id.iv_first_video_frame)
                        }
                    }
            }
            // Brand mini program card: a brand logo plus up to three item slots. Each slot has an
            // image, a price and a container whose visibility is switched with the price.
            4 -> {
                // brand mini program
                createView2(R.layout.cell_common_material_brand_miniprogram, parent)
                    .apply {
                        tag = BrandMiniHolder().apply {
                            mBtSelect = findViewById(R.id.bt_select)
                            mCenterContent = findViewById(R.id.center_content)
                            mBtForward = findViewById(R.id.bt_forward)
                            mIvAppLogo = findViewById(R.id.iv_app_logo)
                            mTvAppName = findViewById(R.id.tv_app_name)
                            mTvShareTitle = findViewById(R.id.tv_share_tile)
                            mIvBrandLogo = findViewById(R.id.iv_brand_logo)
                            // This layout is the part captured as a bitmap when the forward button
                            // is clicked.
                            mClBrandMiniCover = findViewById(R.id.cl_brand_mini_cover)

                            // Slot 1 shows brandItemList[1], because index 0 is used for the brand
                            // logo; slots 2 and 3 show indexes 2 and 3.
                            mIvItem1 = findViewById(R.id.iv_item_1)
                            mTvItem1Price = findViewById(R.id.tv_item_1_price)
                            conatainer1 = findViewById(R.id.container_iv_item_1)

                            mIvItem2 = findViewById(R.id.iv_item_2)
                            mTvItem2Price = findViewById(R.id.tv_item_2_price)
                            conatainer2 = findViewById(R.id.container_iv_item_2)

                            mIvItem3 = findViewById(R.id.iv_item_3)
                            mTvItem3Price = findViewById(R.id.tv_item_3_price)
                            conatainer3 = findViewById(R.id.container_item_3)
                        }
                    }
            }
            // Goods mini program card: a single item image, with its price shown in a bottom text.
            6 -> {
                // goods mini program
                createView2(R.layout.cell_common_material_goods_miniprogram, parent)
                    .apply {
                        tag = GoodsMiniHolder().apply {
                            mBtSelect = findViewById(R.id.bt_select)
                            mCenterContent = findViewById(R.id.center_content)
                            mBtForward = findViewById(R.id.bt_forward)

                            // This cover layout is turned into the bitmap handed to onItemForward.
                            mClItemMiniCover = findViewById(R.id.cl_item_mini_cover)
                            mIvAppLogo = findViewById(R.id.iv_app_logo)
                            mTvAppName = findViewById(R.id.tv_app_name)
                            mTvShareTitle = findViewById(R.id.tv_share_tile)
                            mIvItem = findViewById(R.id.iv_item)
                            mTvItemBottom = findViewById(R.id.tv_item_bottom)
                            mLLPrice = findViewById(R.id.ll_price)
                            // updateView never writes these two price views; it hides mLLPrice and
                            // shows the price through mTvItemBottom instead.
                            setTvPrice(findViewById(R.id.tv_price))
                            setTvMarketPrice(findViewById(R.id.tv_market_price))
                        }
                    }
            }
            // Types 5 and 7 share one layout and holder, so updateView has to check
            // materialBean.type again to choose brandH5 or itemH5 data.
            5, 7 -> {
                // brand H5, item H5
                createView2(R.layout.cell_common_material_h5, parent)
                    .apply {
                        tag = H5Holder().apply {
                            mBtSelect = findViewById(R.id.bt_select)
                            mCenterContent = findViewById(R.id.center_content)
                            mBtForward = findViewById(R.id.bt_forward)
                            mTvName = findViewById(R.id.tv_name)
                            mTvShareTitle = findViewById(R.id.tv_share_tile)
                            mIvH5Image = findViewById(R.id.iv_h5_img)
                        }
                    }
            }
            // Burst details card: brand logo, name and description plus two product slots, each
            // with a discount and a commission text.
            8 -> {
                // burst details
                createView2(R.layout.cell_common_material_burst_details, parent)
                    .apply {
                        tag = BurstHolder().apply {
                            mBtSelect = findViewById(R.id.bt_select)
                            mCenterContent = findViewById(R.id.center_content)
                            mBtForward = findViewById(R.id.bt_forward)

                            mIvBrandLogo = findViewById(R.id.iv_brand_logo)
                            mTvBrandName = findViewById(R.id.tv_brand_name)
                            mTvBrandDesc = findViewById(R.id.tv_brand_desc)
                            mIvItem1 = findViewById(R.id.iv_item_1)
                            mTvDiscount1 = findViewById(R.id.tv_discount_1)
                            mTvCommission1 = findViewById(R.id.tv_commission_1)
                            mIvItem2 = findViewById(R.id.iv_item_2)
                            mTvDiscount2 = findViewById(R.id.tv_discount_2)
                            mTvCommission2 = findViewById(R.id.tv_commission_2)
                        }
                    }
            }
            // Types 9 and 10 have holders of the same shape. They stay separate classes so
            // updateView can choose a different placeholder drawable for each.
            9 -> {
                // robot item
                createView2(R.layout.cell_common_material_robot_item, parent)
                    .apply {
                        tag = RobotItemHolder().apply {
                            mBtSelect = findViewById(R.id.bt_select)
                            mCenterContent = findViewById(R.id.center_content)
                            mBtForward = findViewById(R.id.bt_forward)
                            mIvContent = findViewById(R.id.iv_content)
                        }
                    }
            }
            10 -> {
                // robot brand
                createView2(R.layout.cell_common_material_robot_brand, parent)
                    .apply {
                        tag = RobotBrandHolder().apply {
                            mBtSelect = findViewById(R.id.bt_select)
                            mCenterContent = findViewById(R.id.center_content)
                            mBtForward = findViewById(R.id.bt_forward)
                            mIvContent = findViewById(R.id.iv_content)
                        }
                    }
            }
            else -> {
                // Don't allowed to happen
                createView2(R.layout.cell_common_material_text, parent)
            }
        }
    }

    /**
     * Binding runs in two passes: the shared BaseHolder handlers first, then the children for the
     * card type. It stops early when there is no view, no tag or no bean at this position.
     */
    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (null == view) {
            return
        }

        // The fallback view built for an unknown type has no tag, so binding ends here and that
        // view stays as inflated.
        val tag = view.tag ?: return
        // getOrNull makes a section index past the end of the list a no-op instead of an
        // exception.
        val materialBean = listener.materialBeanList.getOrNull(sectionPosition) ?: return

        // Every holder class extends BaseHolder, so this block runs for every view that carries a
        // holder.
        if (tag is BaseHolder) {
            // The icon is set only here, so a change to isSelect shows only when updateView runs
            // again for this section.
            if (materialBean.isSelect) {
                tag.mBtSelect.setImageResource(R.drawable.icon_select_sel)
            } else {
                tag.mBtSelect.setImageResource(R.drawable.icon_select_nor)
            }
            // The click listeners are replaced on every bind. A reused view therefore always
            // reports the section and bean it was last bound to, not the ones it was created for.
            tag.mBtSelect.setOnClickListener {
                listener.onItemSelect(sectionPosition, materialBean)
            }

            tag.mCenterContent.setOnClickListener {
                listener.onItemCenterContentClick(sectionPosition, materialBean, it)
            }

            tag.mBtForward.setOnClickListener {
                // The snapshot is taken at click time, not at bind time, so it includes images
                // that finished loading after the bind.
                val bitmap = if (tag is BrandMiniHolder) {
                    BitmapUtil.viewToBitmap(tag.mClBrandMiniCover)
                } else if (tag is GoodsMiniHolder) {
                    BitmapUtil.viewToBitmap(tag.mClItemMiniCover)
                } else {
                    null
                }
                listener.onItemForward(sectionPosition, materialBean, bitmap)
            }
        }

        when (tag) {
            is TextHolder -> {
                tag.mTvContent.text = materialBean.text.material
                // This overrides the shared block for text cards: the select icon is set, but the
                // button is hidden. INVISIBLE keeps its space in the layout.
                tag.mBtSelect.visibility = View.INVISIBLE
                tag.mBtForwardChild.setText("复制")
            }
            is ImageHolder -> {
                // The radius is 2dp turned into pixels for the device; the image is requested at a
                // width of 500 with center-inside scaling.
                tag.mIvContent.load(
                    materialBean.image.material,
                    radius = DensityUtil.dpToPxF(2f),
                    resizeWidth = 500,
                    isCenterInside = true
                )
            }
            is VideoHolder -> {
                // The card only shows the first-frame bitmap that is already held in the bean;
                // nothing is played here.
                tag.mVideoPlayerContent.setImageBitmap(materialBean.video.firstVideoFrame)
            }
            is BrandMiniHolder -> {
                // The icon and name come from getAppIcon and getAppName rather than from the bean,
                // so every brand mini card shows the same header.
                tag.mIvAppLogo.setImageDrawable(getAppIcon())
                tag.mTvAppName.text = getAppName()
                tag.mTvShareTitle.text = materialBean.brandMini.shareTitle
                // The first list entry supplies only the brand logo. With an empty list the logo
                // keeps whatever it showed before.
                if (materialBean.brandMini.brandItemList.isNotEmpty()) {
                    val item = materialBean.brandMini.brandItemList.first()
                    tag.mIvBrandLogo.load(item.imageUrl, resizeWidth = 350)
                }
                // Both branches set visibility because the view may be reused from another bean.
                // For example, with a list of size 3, indexes 1 and 2 fill slots 1 and 2, and slot
                // 3 gets setInVisible(true) on its container and price.
                if (materialBean.brandMini.brandItemList.size >= 2) {
                    val item = materialBean.brandMini.brandItemList[1]
                    tag.mIvItem1.load(item.imageUrl, resizeWidth = 350)
                    tag.mTvItem1Price.text = item.price
                    tag.conatainer1.setInVisible(false)
                    tag.mTvItem1Price.setInVisible(false)
                } else {
                    tag.conatainer1.setInVisible(true)
                    tag.mTvItem1Price.setInVisible(true)
                }

                // Slot 2 needs at least three entries, since index 0 is the logo.
                if (materialBean.brandMini.brandItemList.size >= 3) {
                    val item = materialBean.brandMini.brandItemList[2]
                    tag.mIvItem2.load(item.imageUrl, resizeWidth = 350)
                    tag.mTvItem2Price.text = item.price
                    tag.conatainer2.setInVisible(false)
                    tag.mTvItem2Price.setInVisible(false)
                } else {
                    tag.conatainer2.setInVisible(true)
                    tag.mTvItem2Price.setInVisible(true)
                }

                // Slot 3 needs at least four entries and shows index 3.
                if (materialBean.brandMini.brandItemList.size >= 4) {
                    val item = materialBean.brandMini.brandItemList[3]
                    tag.mIvItem3.load(item.imageUrl, resizeWidth = 350)
                    tag.mTvItem3Price.text = item.price
                    tag.conatainer3.setInVisible(false)
                    tag.mTvItem3Price.setInVisible(false)
                } else {
                    tag.conatainer3.setInVisible(true)
                    tag.mTvItem3Price.setInVisible(true)
                }
            }
            is GoodsMiniHolder -> {
                tag.mIvAppLogo.setImageDrawable(getAppIcon())
                tag.mTvAppName.text = getAppName()
                tag.mTvShareTitle.text = materialBean.itemMini.shareTitle
                tag.mIvItem.load(materialBean.itemMini.imageUrl, resizeWidth = 500)
                // The price layout is hidden and the price moves into the bottom text with a "¥ "
                // prefix. For example, a price of 19.9 is shown as "¥ 19.9".
                tag.mLLPrice.visibility = View.INVISIBLE
                tag.mTvItemBottom.text = "¥ ${materialBean.itemMini.price}"
            }
            is H5Holder -> {
                // Only types 5 and 7 reach this holder from onCreateView. Each reads its own
                // sub-bean: brandH5 has a brandLogo, while itemH5 has an imageUrl.
                if (5 == materialBean.type) {
                    tag.mTvName.text = materialBean.brandH5.brandName
                    tag.mTvShareTitle.text = materialBean.brandH5.shareTitle
                    tag.mIvH5Image.load(
                        materialBean.brandH5.brandLogo,
                        resizeWidth = 250
                    )
                } else if (7 == materialBean.type) {
                    tag.mTvName.text = materialBean.itemH5.name
                    tag.mTvShareTitle.text = materialBean.itemH5.shareTitle
                    tag.mIvH5Image.load(
                        materialBean.itemH5.imageUrl,
                        resizeWidth = 250
                    )
                }
            }
            is BurstHolder -> {
                // The burst card reads everything from brandRecommend; the logo is requested at
                // width 200.
                tag.mIvBrandLogo.load(
                    materialBean.brandRecommend.brandLogo,
                    resizeWidth = 200
                )
                tag.mTvBrandName.text = materialBean.brandRecommend.brandName
                tag.mTvBrandDesc.text = materialBean.brandRecommend.brandDesc
                // Slot 1 uses entry 0 and slot 2 uses entry 1. Slot 1 is filled whenever the list
                // has at least one entry.
                if (materialBean.brandRecommend.brandRecommendList.isNotEmpty()) {
                    val item = materialBean.brandRecommend.brandRecommendList[0]
                    tag.mIvItem1.load(
                        item.imageUrl,
                        resizeWidth = 350
                    )
                    // The discount is a span with the number at 14sp and a fixed suffix at 7sp,
                    // each converted to pixels. For example, a discount of "8.5" shows 8.5 large,
                    // followed by a smaller suffix character.
                    tag.mTvDiscount1.text = span {
                        span(item.discount) {
                            textSize = DensityUtil.spToPx(14)
                        }
                        span("折") {
                            textSize = DensityUtil.spToPx(7)
                        }
                    }.also { it.build() }
                    // The commission gets a fixed text prefix and a ¥ sign before the item's
                    // value.
                    tag.mTvCommission1.text = "佣金¥${item.commission}"
                }
                // Slot 2 is filled only when there are at least two recommended entries.
                if (materialBean.brandRecommend.brandRecommendList.size >= 2) {
                    val item = materialBean.brandRecommend.brandRecommendList[1]
                    tag.mIvItem2.load(
                        item.imageUrl,
                        resizeWidth = 350
                    )
                    tag.mTvDiscount2.text = span {
                        span(item.discount) {
                            textSize = DensityUtil.spToPx(14)
                        }
                        span("折") {
                            textSize = DensityUtil.spToPx(7)
                        }
                    }.also { it.build() }
                    tag.mTvCommission2.text = "佣金¥${item.commission}"
                }
            }
            is RobotItemHolder -> {
                // An empty poster URL shows the local placeholder directly. Otherwise the remote
                // poster is loaded, and the same placeholder is used as errorId if that load
                // fails.
                if (materialBean.robot.posterUrl.isEmpty()) {
                    tag.mIvContent.load(
                        R.drawable.pic_dphbkj,
                        isCenterInside = true
                    )
                } else {
                    tag.mIvContent.load(
                        materialBean.robot.posterUrl,
                        errorId = R.drawable.pic_dphbkj,
                        resizeWidth = 500,
                        isCenterInside = true
                    )
                }
            }
            is RobotBrandHolder -> {
                // The brand variant uses its own placeholder, and loads it without center-inside
                // scaling, unlike the item variant.
                if (materialBean.robot.posterUrl.isEmpty()) {
                    tag.mIvContent.load(
                        R.drawable.pic_hdhbkj
                    )
                } else {
                    tag.mIvContent.load(
                        materialBean.robot.posterUrl,
                        errorId = R.drawable.pic_hdhbkj,
                        resizeWidth = 500,
                        isCenterInside = true
                    )
                }
            }
        }
    }


    /**
     * Every layout built in onCreateView exposes these three views. That lets updateView wire
     * select, center-content and forward clicks without knowing the card type.
     */
    open class BaseHolder {
        lateinit var mBtSelect: AppCompatImageView
        lateinit var mCenterContent: View
        lateinit var mBtForward: View
    }

    /**
     * The holder for a text card, whose forward button has a child whose label is set during
     * binding.
     */
    class TextHolder : BaseHolder() {
        lateinit var mTvContent: AppCompatTextView
        lateinit var mBtForwardChild: ShapeTextView
    }

    /**
     * The holder for an image card, with one image loaded from the bean's image material.
     */
    class ImageHolder : BaseHolder() {
        lateinit var mIvContent: AppCompatImageView
    }

    /**
     * The holder for a video card, which only shows a still frame.
     */
    class VideoHolder : BaseHolder() {
        lateinit var mVideoPlayerContent: AppCompatImageView
    }

    /**
     * The holder for the brand mini program card. Its three item slots are filled in index order
     * from brandItemList, starting at index 1.
     */
    class BrandMiniHolder : BaseHolder() {

        lateinit var mIvAppLogo: AppCompatImageView
        lateinit var mTvAppName: AppCompatTextView
        lateinit var mTvShareTitle: AppCompatTextView
        lateinit var mIvBrandLogo: AppCompatImageView
        lateinit var mClBrandMiniCover: ConstraintLayout
        /**
         * These wrap the item slot views and are shown or hidden together with the matching price
         * text.
         */
        lateinit var conatainer1: ViewGroup
        lateinit var conatainer2: ViewGroup
        lateinit var conatainer3: ViewGroup

        lateinit var mIvItem1: AppCompatImageView
        lateinit var mTvItem1Price: TextView
        lateinit var mIvItem2: AppCompatImageView
        lateinit var mTvItem2Price: TextView
        lateinit var mIvItem3: AppCompatImageView
        lateinit var mTvItem3Price: TextView
    }

    /**
     * The holder for the goods mini program card; its separate price views are looked up but not
     * kept.
     */
    class GoodsMiniHolder : BaseHolder() {

        lateinit var mIvAppLogo: AppCompatImageView
        lateinit var mTvAppName: AppCompatTextView
        lateinit var mTvShareTitle: AppCompatTextView
        lateinit var mClItemMiniCover: ConstraintLayout
        lateinit var mIvItem: AppCompatImageView
        lateinit var mTvItemBottom: AppCompatTextView
        lateinit var mLLPrice: ShapeLinearLayout

        fun setTvPrice(view: AppCompatTextView) {
            // the view is not kept
        }

        fun setTvMarketPrice(view: AppCompatTextView) {
            // the view is not kept
        }
    }

    /**
     * Shared by brand H5 (type 5) and item H5 (type 7) cards; the fields are filled from whichever
     * sub-bean matches the type.
     */
    class H5Holder : BaseHolder() {
        lateinit var mTvName: AppCompatTextView
        lateinit var mTvShareTitle: AppCompatTextView
        lateinit var mIvH5Image: AppCompatImageView
    }

    /**
     * The holder for the burst details card, with two fixed product slots.
     */
    class BurstHolder : BaseHolder() {
        lateinit var mIvBrandLogo: AppCompatImageView //品牌图标
        lateinit var mTvBrandName: AppCompatTextView //品牌名
        lateinit var mTvBrandDesc: AppCompatTextView //品牌描述
        lateinit var mIvItem1: AppCompatImageView //商品图标
        /**
         * Receives the spanned discount text built in updateView for slot 1.
         */
        lateinit var mTvDiscount1: AppCompatTextView
        lateinit var mTvCommission1: AppCompatTextView //商品佣金

        /**
         * The second product slot, filled from brandRecommendList[1].
         */
        lateinit var mIvItem2: AppCompatImageView
        lateinit var mTvDiscount2: AppCompatTextView
        lateinit var mTvCommission2: AppCompatTextView
    }

    /**
     * The holder for a type 9 card; the poster falls back to its own item placeholder.
     */
    class RobotItemHolder : BaseHolder() {
        lateinit var mIvContent: AppCompatImageView
    }

    /**
     * The holder for a type 10 card; the poster falls back to a brand placeholder.
     */
    class RobotBrandHolder : BaseHolder() {
        lateinit var mIvContent: AppCompatImageView
    }

    /**
     * Returns 11, while the type values handled in onCreateView run from 1 to 10.
     */
    override fun getViewTypeCount(): Int {
        return 11
    }
}
