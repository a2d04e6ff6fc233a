/*
 * Renders the top block of an activity detail page as one list cell, drawing all its data from a
 * TopCellListener and passing user actions and the countdown back to it. The section and row
 * counts are 1 only while the listener holds a response, so nothing shows before data exists.
 * onCreateView builds the binding and two horizontal lists; updateView fills them and stores the
 * four countdown text views in fields. onAppear later hands those stored views to
 * listener.startCountDown, so it passes nulls if no row with a response has been bound yet.
 */
package app.cell.sort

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
import app.util2.isOne
import app.view.cell.NiViewCell
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.feature.CellExposedInterface
import com.dianping.shield.feature.CellMoveStatusInterface
import com.pellalix.niItem.brand_detail.adapter.ActivityDetailsBrandTypeAdapter
import com.pellalix.niItem.brand_detail.adapter.ActivityDetailsTagAdapter
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellActivityDetailsTopBinding
import com.pellalix.viewmodel.business.model.ActivityDetailRepsonse
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

/**
 * 活动详情顶部cell
 */
class ActivityDetailsTopCell(context: Context, private val listener: TopCellListener) :
    NiViewCell(context), CellExposedInterface, CellMoveStatusInterface {

    /**
     * Countdown views captured by the latest updateView that had a response; they stay null until
     * then and are overwritten on each such bind.
     */
    var dayView: AppCompatTextView? = null
    var hourView: AppCompatTextView? = null
    var minuteView: AppCompatTextView? = null
    var secondView: AppCompatTextView? = null

    override fun exposeDuration(section: Int, row: Int): Long = 1

    override fun getExposeScope(section: Int, row: Int): ExposeScope = ExposeScope.PX

    /**
     * Both counts read the listener on every call, so the single row exists only while
     * activityDetailResponse is non-null.
     */
    override fun getRowCount(sectionPosition: Int): Int = if (listener.activityDetailResponse == null) 0 else 1

    override fun getSectionCount(): Int = if (listener.activityDetailResponse == null) 0 else 1

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int = 0

    override fun getViewTypeCount(): Int = 1

    override fun maxExposeCount(section: Int, row: Int): Int = 1

    override fun onAppear(scope: ExposeScope?, direction: ScrollDirection?, sectionPosition: Int, rowPosition: Int) {
        if (scope == null) {
            return
        }
        // Only the PX scope starts the countdown; any other non-null scope does nothing here.
        if (ExposeScope.PX == scope) {
            val activityDetailResponse = listener.activityDetailResponse
            var startTime = 0L
            var endTime = 0L
            if (activityDetailResponse != null) {
                // A null or unparsable time becomes 0, e.g. "abc" gives 0L; with no response both
                // stay 0 and startCountDown is still called.
                startTime = activityDetailResponse.startTime?.toLongOrNull() ?: 0L
                endTime = activityDetailResponse.endTime?.toLongOrNull() ?: 0L
            }
            // The start time goes in as countDownTime and the end time as deadlineTime.
            listener.startCountDown(dayView, hourView, minuteView, secondView, startTime, endTime)
        }
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellActivityDetailsTopBinding.inflate(LayoutInflater.from(context), parent, false)
        // Both lists scroll horizontally; the type list gets 2dp gaps and the tag list 5dp gaps.
        binding.rvTypeList.layoutManager = LinearLayoutManager(binding.rvTypeList.context, RecyclerView.HORIZONTAL, false)
        binding.rvTypeList.adapter = ActivityDetailsBrandTypeAdapter()
        val divider =
            VerticalDividerItemDecoration.Builder(binding.rvTypeList.context)
                .size(DensityUtil.dp2px(2))
        // A transparent colour makes the divider act only as spacing between items.
        divider.colorResId(android.R.color.transparent)
        binding.rvTypeList.addItemDecoration(divider.build())

        binding.rvTagList.layoutManager = LinearLayoutManager(binding.rvTagList.context, RecyclerView.HORIZONTAL, false)
        binding.rvTagList.adapter = ActivityDetailsTagAdapter()
        val divider2 =
            VerticalDividerItemDecoration.Builder(binding.rvTagList.context)
                .size(DensityUtil.dp2px(5))
        divider2.colorResId(android.R.color.transparent)
        binding.rvTagList.addItemDecoration(divider2.build())

        return binding.root
    }

    override fun onDisappear(scope: ExposeScope?, direction: ScrollDirection?, sectionPosition: Int, rowPosition: Int) {
        if (scope == null) {
            return
        }
        // Only the COMPLETE scope reaches listener.onDisappear, while appearing is tracked with
        // PX, so the two events use different scopes.
        if (ExposeScope.COMPLETE == scope) {
            listener.onDisappear()
        }
    }

    override fun onExposed(section: Int, row: Int, count: Int) {}

    override fun stayDuration(section: Int, row: Int): Long = 1

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.let {
            // The view comes from onCreateView, so the adapters set there are present for the safe
            // casts below.
            val binding = CellActivityDetailsTopBinding.bind(view)
            val activityDetailResponse = listener.activityDetailResponse

            // backgroundImage wins over firstItemImage; if both are empty the view keeps whatever
            // image it already had. Either one is loaded blurred at radius 15, sampling 2, width
            // 700.
            if (listener.backgroundImage.isNotEmpty()) {
                binding.ivTopBackground.load(
                    listener.backgroundImage,
                    blurRadius = 15,
                    sampling = 2,
                    resizeWidth = 700
                )
            } else if (listener.firstItemImage.isNotEmpty()) {
                binding.ivTopBackground.load(
                    listener.firstItemImage,
                    blurRadius = 15,
                    sampling = 2,
                    resizeWidth = 700
                )
            }
            // With no response none of the content below is refreshed and the countdown views are
            // not captured.
            if (activityDetailResponse != null) {
                binding.ivBrandLogo.load(
                    activityDetailResponse.brandLogo,
                    radius = DensityUtil.dpToPxF(4f),
                    resizeWidth = 150
                )
                binding.tvBrandName.text = activityDetailResponse.brandName
                (binding.rvTypeList.adapter as? ActivityDetailsBrandTypeAdapter)?.let { adapter ->
                    val iconList = ArrayList<Int>()
                    // The icon list is rebuilt on each bind and holds 0 to 2 entries: one if
                    // isHaitao is one, one if the start time is after now.
                    if (activityDetailResponse.isHaitao.isOne()) {
                        iconList.add(R.drawable.icon_activity_gj)
                    }
                    if (activityDetailResponse.startTime.isAfterNow()) {
                        iconList.add(R.drawable.icon_activity_type_yg)
                    }
                    adapter.setList(iconList)
                }
                //B端且需要展示素材时显示素材按钮
                if (listener.isRoleNameB) {
                    // The button is visible only when the role is B and showMaterialButton returns
                    // true.
                    if (listener.showMaterialButton()) {
                        binding.btActivityMaterial.setText("素材")
                        binding.btActivityMaterial.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                listener.startActivityMaterial()
                            }
                        })
                        binding.btActivityMaterial.visibility = View.VISIBLE
                    } else {
                        binding.btActivityMaterial.visibility = View.GONE
                    }
                } else {
                    // In this branch the label and click handler are set but the button is hidden,
                    // so startLogin cannot be reached through it while it stays GONE.
                    binding.btActivityMaterial.setText("分享")
                    binding.btActivityMaterial.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            listener.startLogin()
                        }
                    })
                    binding.btActivityMaterial.visibility = View.GONE
                }
                // A null introduce shows as an empty string.
                binding.expandTextView.setText(activityDetailResponse.introduce ?: "")
                binding.flActivityDesc.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        listener.onActivityDescLongClickCopy()
                        // Returning true consumes the long press so no click follows it.
                        return true
                    }
                })

                (binding.rvTagList.adapter as? ActivityDetailsTagAdapter)?.let { adapter ->
                    adapter.setList(listener.activityDetailsTagList)
                }

                dayView = binding.tvDay
                hourView = binding.tvHour
                minuteView = binding.tvMinute
                secondView = binding.tvSecond
            }
        }
    }

    /**
     * Supplies every piece of data the cell shows and receives each action it triggers; the cell
     * keeps no data of its own apart from the countdown views.
     */
    interface TopCellListener {
        fun onDisappear()

        //是不B
        val isRoleNameB: Boolean

        fun showMaterialButton(): Boolean

        fun startLogin()

        fun startActivityMaterial()

        /**
         * Null here means zero sections and rows, and zero start and end times in onAppear.
         */
        val activityDetailResponse: ActivityDetailRepsonse?

        fun startCountDown(
            day: AppCompatTextView?,
            hour: AppCompatTextView?,
            min: AppCompatTextView?,
            sec: AppCompatTextView?,
            countDownTime: Long,
            deadlineTime: Long
        )

        /**
         * An empty string counts as absent; updateView checks it with isNotEmpty before falling
         * back.
         */
        val backgroundImage: String

        val firstItemImage: String

        /**
         * Passed straight to the tag adapter on each bind that has a response.
         */
        val activityDetailsTagList: List<String>

        fun onActivityDescLongClickCopy()
    }
}
