/*
 * Renders one row per brand marketing activity, reading the list, the role flag and every click or
 * countdown action from the BrandActivityListener passed in. onCreateView builds the row once with
 * two horizontal lists, activity tags and goods, and gives each a diff-based adapter. updateView
 * rebinds that same view for a row: it pushes the row's tags and goods into those adapters and
 * sets the coupon text, activity icon and buttons by role. Click listeners built on each bind
 * carry the row's activity back to the listener, and a row is reported to it when it disappears at
 * complete scope.
 */
package app.dalbelix

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.util.loadRounderStroke
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.util2.isOne
import app.view.cell.NiViewCell
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.feature.CellExposedInterface
import com.dianping.shield.feature.CellMoveStatusInterface
import com.pellalix.niItem.common.adapter.BrandActivityGoodsItemAdapter
import com.pellalix.niItem.common.adapter.ItemActivityTagAdapter
import com.pellalix.niItem.common.diff.ItemActivityTagDiff
import com.pellalix.niItem.common.diff.ItemDiff
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellBrandActivityBinding
import com.pellalix.viewmodel.business.model.VMBrandActivity
import com.pellalix.viewmodel.business.model.VMBrandGoods
import com.evdalin.common.view.HorizontalNestChildTouchListener
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

/**
 * 品牌营销活动Cell
 */
open class BrandActivityCell constructor(
    context: Context,
    private val listener: BrandActivityListener
) : NiViewCell(context), CellExposedInterface, CellMoveStatusInterface {

    /**
     * Host contract: the cell keeps no activity data of its own, so row counts and binds read the
     * list returned here at that moment.
     */
    interface BrandActivityListener {
        /**
         * true: B 显示转发/下架 false: A代理 显示去抢购
         */
        fun isRoleNameB(): Boolean

        fun getBrandActivityList(): List<VMBrandActivity>

        fun itemImageSize(): Int

        /**
         * Called as the last step of each bind with the row, its countdown text view and its
         * activity; running the countdown is left to the implementer.
         */
        fun onStartConDown(
            position: Int,
            endTimeTv: AppCompatTextView?,
            actBean: VMBrandActivity?
        )

        //曝光回调
        fun onDisappear(position: Int)

        //下架上架
        fun onShelvesStatusClick(activity: VMBrandActivity)

        //点击品牌列表的商品事件
        fun onGoodsItemClick(goodsInfo: VMBrandGoods)

        //点击品牌列表的品牌事件
        fun onBrandItemClick(goodsInfo: VMBrandActivity)

        //跳转分享页面
        fun startShareActivity(position: Int, activity: VMBrandActivity)
    }

    /**
     * Every section and row uses PX scope, while onDisappear below acts only on COMPLETE scope.
     */
    override fun getExposeScope(section: Int, row: Int): ExposeScope {
        return ExposeScope.PX
    }

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return 0
    }

    /**
     * One row per activity in the current list; an empty list gives zero rows, and the section
     * index is ignored.
     */
    override fun getRowCount(sectionPosition: Int): Int {
        return listener.getBrandActivityList().size
    }

    /**
     * A single view type, matching getViewType's constant 0, so every row reuses the same layout
     * built by onCreateView.
     */
    override fun getViewTypeCount(): Int {
        return 1
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {

        // Inflated without attaching to parent; the returned root is handed back for the framework
        // to place.
        val binding:CellBrandActivityBinding = CellBrandActivityBinding.inflate(LayoutInflater.from(context), parent, false)

        with(binding) {

            rvListActivityTag.run {

                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(rvListActivityTag.context, LinearLayoutManager.HORIZONTAL, false)
                itemAnimator = null
                addItemDecoration(
                    VerticalDividerItemDecoration
                        .Builder(rvListActivityTag.context)
                        .size(DensityUtil.dpToPx(4))
                        .colorResId(android.R.color.transparent)
                        .build()
                )
                // Touches on the tag list are handed to the row root instead; see
                // BrandRootTouchListener.
                setOnTouchListener(BrandRootTouchListener(binding))
                adapter = ItemActivityTagAdapter().apply {
                    // The diff callback is what lets updateView replace the tags with
                    // setDiffNewData instead of resetting the whole list.
                    setDiffCallback(ItemActivityTagDiff())
                }
            }


            rvList.run {
                setHasFixedSize(true)
                val params = layoutParams
                // The height is 25dp plus the host's image size. For example, if dpToPx(25)
                // returns 75 and itemImageSize is 300, the list is 375 px tall.
                params.height = DensityUtil.dpToPx(25) + listener.itemImageSize()
                layoutParams = params
                layoutManager = LinearLayoutManager(rvList.context, LinearLayoutManager.HORIZONTAL, false)
                itemAnimator = null
                addItemDecoration(
                    VerticalDividerItemDecoration
                        .Builder(rvList.context)
                        .size(DensityUtil.dpToPx(6))
                        .colorResId(android.R.color.transparent)
                        .build()
                )
                addOnItemTouchListener(HorizontalNestChildTouchListener(rvList.context))
                adapter =
                    BrandActivityGoodsItemAdapter(listener)
                        .apply {
                            setDiffCallback(
                                ItemDiff().apply {
                                    // The role flag is read once here, when the view is created;
                                    // showCommission, by contrast, is refreshed on every bind.
                                    setRoleNameB(listener.isRoleNameB())
                                }
                            )
                            // Item clicks resolve the goods from this adapter's data and pass it
                            // to onGoodsItemClick.
                            setOnItemClickListener(BrandGoodsClickListener(this, this@BrandActivityCell))
                        }
            }
        }

        return binding.root
    }

    override fun onDisappear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
        // Only a complete-scope disappearance is reported, and only the row index is passed on,
        // not the section.
        if (scope != null && ExposeScope.COMPLETE == scope) {
            listener.onDisappear(row)
        }
    }

    override fun onAppear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
    }

    /**
     * Each exposure hook below returns the constant 1 for every section and row.
     */
    override fun exposeDuration(section: Int, row: Int): Long {
        return 1
    }

    override fun stayDuration(section: Int, row: Int): Long {
        return 1
    }

    override fun maxExposeCount(section: Int, row: Int): Int {
        return 1
    }

    override fun onExposed(section: Int, row: Int, count: Int) {
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {

        // A null view or an empty list returns early and leaves whatever the view last showed.
        if (view == null) {
            return
        }
        val dataList = listener.getBrandActivityList()
        if (dataList.isEmpty()) {
            return
        }

        // bind reuses the views and adapters created in onCreateView instead of inflating new
        // ones.
        val binding:CellBrandActivityBinding = CellBrandActivityBinding.bind(view)

        binding.run {
            // rowPosition must be below the list size; the list is fetched again here, so it has
            // to match what getRowCount returned.
            val activityBean = dataList[rowPosition]

            //品牌logo
            ivBrandLogo.run {
                loadRounderStroke(
                    activityBean.brandLog,
                    DensityUtil.dpToPxF(2f),
                    ColorUtil.getColor(R.color.colorE4E4E4),
                    1f,
                    resizeWidth = 150
                )
            }

            //品牌
            tvBrandName.text = activityBean.brandName
            // The marketing tag wins over the coupon. With an empty tag and coupon "X", X is
            // shown; with both empty, the view is hidden; with a tag set, the tag is shown
            // whatever the coupon.
            if (activityBean.marketingTag.isNotEmpty()) {
                //负责营销标签
                //营销标签
                tvCoupon.visibility = View.VISIBLE
                tvCoupon.text = activityBean.marketingTag
            } else if (activityBean.coupon.isEmpty()) {
                //隐藏
                tvCoupon.text = ""
                tvCoupon.visibility = View.GONE
            }else{
                //可用优惠券
                tvCoupon.visibility = View.VISIBLE
                tvCoupon.text = activityBean.coupon
            }
            //活动标签
            val brandStyle = activityBean.brandStyle
            applyActivityIcon(brandStyle, ivActivityType)
            //活动标签列表
            rvListActivityTag.run {
                adapter?.let {
                    if (it is ItemActivityTagAdapter) {
                        // toMutableList hands the adapter a new list, so the diff works on a
                        // separate copy of the row's tags.
                        it.setDiffNewData(activityBean.tagList.toMutableList())
                    }
                }
            }

            rvList.run {
                adapter?.let {
                    if (it is BrandActivityGoodsItemAdapter) {
                        // showCommission is updated from the role before the goods are diffed in.
                        it.showCommission = listener.isRoleNameB()
                        it.setDiffNewData(activityBean.goodsList.toMutableList())
                    }
                }
            }

            // Role B gets the forward label. Its shelves button appears only when showExcluded is
            // 1, labelled 下架 when isOne() holds for excluded and 重新上架 otherwise. Other roles get
            // the buy label and no shelves button.
            if (listener.isRoleNameB()) {
                //转发
                btBrandForward.text = "整场转发"
                //上下架
                if (1 == activityBean.showExcluded) {
                    // A new listener is set on every bind, so the click carries this row's
                    // activity rather than one from an earlier bind of the same view.
                    btShelvesStatus.setOnClickListener(
                        ShelvesStatusClickListener(
                            activityBean,
                            dataList,
                            this@BrandActivityCell,
                            rowPosition
                        )
                    )
                    btShelvesStatus.run {
                        text = if (activityBean.excluded.isOne()) {
                            "下架"
                        } else {
                            "重新上架"
                        }
                        visibility = View.VISIBLE
                    }
                } else {
                    btShelvesStatus.visibility = View.GONE
                }
            } else {
                btBrandForward.text = "去抢购"
                btShelvesStatus.visibility = View.GONE
            }
            // Forward and buy share one handler: both call startShareActivity with this row's
            // position and activity.
            btBrandForward.setOnClickListener(ShareClickListener(activityBean,  dataList,this@BrandActivityCell, rowPosition))
            //开始倒计时
            listener.onStartConDown(rowPosition, tvCountDown, activityBean)
        }


    }

    /**
     * Styles 1 and 2 show their icon for any role, and style 3 only for role B. Any other case is
     * INVISIBLE, so the icon keeps its space, unlike GONE.
     */
    fun applyActivityIcon(brandStyle: Int, view: AppCompatImageView) {
        if (1 == brandStyle) {
            view.setImageResource(R.drawable.icon_activity_jrzd)
            view.visibility = View.VISIBLE
        } else if (2 == brandStyle) {
            view.setImageResource(R.drawable.icon_activity_rx)
            view.visibility = View.VISIBLE
        } else if (3 == brandStyle && listener.isRoleNameB()) {
            view.setImageResource(R.drawable.icon_activity_yjfb)
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * 各种点击事件
     */

    class BrandGoodsClickListener(val  adapter :BrandActivityGoodsItemAdapter ,val cell:BrandActivityCell): OnItemClickListener {
        override fun onItemClick(apt: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Uses the stored adapter's data, not the apt argument, and casts the item to
            // VMBrandGoods.
            val data = adapter.data[position] as VMBrandGoods
            cell.listener.onGoodsItemClick(data)
        }
    }
    class ShelvesStatusClickListener(
        private val activity: VMBrandActivity,
        dataList: List<VMBrandActivity>,
        private val cell:BrandActivityCell ,
        position: Int
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            cell.listener.onShelvesStatusClick(activity)
        }
    }
    class ShareClickListener(
        private val activity: VMBrandActivity,
        dataList: List<VMBrandActivity>,
        private val cell:BrandActivityCell ,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            cell.listener.startShareActivity(position, activity)
        }
    }

    class BrandRootTouchListener(val binding: CellBrandActivityBinding) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            // Returning the root's result means the tag list's own touch handling is skipped
            // whenever the root consumes the event.
            return binding.root.onTouchEvent(event)
        }
    }



}
