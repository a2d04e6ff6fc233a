/*
 * Lets the user pick a delivery area in two steps, province then city, shown as pages of a
 * ViewPager with a tab strip above it. loadAreaData fetches the area list and flattens it into
 * parallel lists of names and of id/name models, indexed first by province and then by city, and
 * then fills the province page. Tapping a province records its index, adds the city page on first
 * use, fills that page with the province's cities and moves to it. Tapping a city saves the city
 * and province names to the session, notifies the activity-wide AddressViewModel and pops back to
 * ProductDetailFragment. onDestroyView detaches every adapter and empties all the lists.
 */
package com.pellalix.usercenter.wph

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niItem.product_detail.ProductDetailFragment
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.FragmentWphAreaSelectedBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.bean.DispatchAddressBean
import com.pellalix.viewmodel.business.model.AddressMapModel
import com.pellalix.viewmodel.business.viewmodel.AddressViewModel
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.view.StateView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.session.UserSessionManager
import kotlinx.coroutines.launch

@Route(path = "/item/detail/wph_area_select ")
class WPHAreaSelectedFragment : CommonFragment(){

    //地区列表数据
    private val provinceNames = mutableListOf<String>()
    /**
     * cityNames[p] holds the city names of provinceNames[p], and cityModels, districtNames and
     * districtModels use the same index p, so all six lists must be appended together, as
     * loadAreaData does.
     */
    private val cityNames = mutableListOf<MutableList<String>>()
    /**
     * districtNames[p][c] lists the district names under city c of province p.
     */
    private val districtNames = mutableListOf<MutableList<MutableList<String>>>()

    //地区列表数据，带id
    private val provinceModels = mutableListOf<AddressMapModel>()
    private val cityModels = mutableListOf<MutableList<AddressMapModel>>()
    private val districtModels = mutableListOf<MutableList<MutableList<AddressMapModel>>>()

    //选中的区域
    private var selectedProvinceIndex = -1
    /**
     * -1 means no row is highlighted; a new province tap resets the city index to -1, so the city
     * page starts with nothing marked.
     */
    private var selectedCityIndex = -1

    /**
     * Created on first access from the activity's ViewModelProvider and then kept, so the same
     * instance is shared with other fragments of that activity; after the first access the getter
     * always returns a non-null value.
     */
    private var addressViewModel :AddressViewModel? = null
        get() {
            if (field == null) {
                field = ViewModelProvider(requireActivity()).get(
                    AddressViewModel::class.java
                )
            }
            return field
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = FragmentWphAreaSelectedBinding.inflate(inflater, container, false).root

    /**
     * The binding is not stored: each method calls bind on requireView again. The pager starts
     * with only the province page and a single placeholder tab; the second tab appears after a
     * province is tapped.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setWhiteTitle("选择配送区域")

        val viewBinding = FragmentWphAreaSelectedBinding.bind(requireView())
        viewBinding.viewPager.adapter = AddressViewPagerAdapter().apply {
            views.add(createAreaRecyclerView(true))
        }
        viewBinding.tabLayout.setViewPager(viewBinding.viewPager, arrayOf("请选择"))
        loadAreaData()
    }

    /**
     * 加载地区列表数据
     */
    private fun loadAreaData() {
        launch {
            val result = UserCenterApi.fetchAreaList()
            if (result.isSuccess) {
                val item = result.result?.item
                // If the call succeeds but carries no item, nothing is added and the province page
                // stays empty without the empty state being shown.
                if (item != null) {
                    // Each province's city and district lists are built completely before the six
                    // outer lists are appended, which keeps the positions aligned. Example: with
                    // provinces A then B, where A has 3 cities, after the first pass
                    // provinceNames[0] is A's name and cityNames[0] holds 3 names.
                    for ((provinceId, provinceName) in item.provinces.orEmpty()) {
                        val cityNamesItems = mutableListOf<String>()
                        val districtNamesItems = mutableListOf<MutableList<String>>()

                        val cityModelsItems = mutableListOf<AddressMapModel>()
                        val districtModelsItems = mutableListOf<MutableList<AddressMapModel>>()

                        // Cities are looked up by province id; a province with no entry still
                        // appears, with empty city lists. A null city name becomes "".
                        item.cities?.get(provinceId)?.forEach { (cityId, city) ->
                            val cityName = city.name ?: ""
                            cityNamesItems.add(cityName)
                            cityModelsItems.add(AddressMapModel(cityId, cityName))

                            val districtNamesDistrict = mutableListOf<String>()
                            val districtModelsDistrict = mutableListOf<AddressMapModel>()
                            // Districts for a city are read from the same cities map, keyed by the
                            // city id; where that key is absent, the city's district lists stay
                            // empty.
                            item.cities?.get(cityId)?.forEach { (districtId, district) ->
                                val districtName = district.name ?: ""
                                districtNamesDistrict.add(districtName)
                                districtModelsDistrict.add(AddressMapModel(districtId, districtName))
                            }
                            districtNamesItems.add(districtNamesDistrict)
                            districtModelsItems.add(districtModelsDistrict)
                        }

                        provinceNames.add(provinceName)

                        provinceModels.add(AddressMapModel(provinceId, provinceName))

                        cityNames.add(cityNamesItems)
                        cityModels.add(cityModelsItems)

                        districtNames.add(districtNamesItems)
                        districtModels.add(districtModelsItems)
                    }
                    // The province adapter gets the names only after every province has been
                    // appended, so the list appears in one update.
                    setProvinceListAdapter()
                }
            } else {
                // On failure the server message is shown and an empty-state view is attached to
                // the fragment root.
                ToastUtil.show(result.msg)
                showEmptyState()
            }
        }
    }

    /** Nothing to choose from: the page says so under its tabs. */
    private fun showEmptyState() = StateView.empty(requireContext()).attachTo(requireView() as ViewGroup)

    private fun setProvinceListAdapter() {
        val viewBinding = FragmentWphAreaSelectedBinding.bind(requireView())
        // The province page is always views[0], added in onActivityCreated.
        val provinceRecyclerView =
            (viewBinding.viewPager.adapter as AddressViewPagerAdapter).views[0]
        (provinceRecyclerView.adapter as AreaProvicesAdapter).setList(provinceNames)
    }

    /**
     * Every page adapter and the pager adapter are set to null before the view goes away. The
     * lists are cleared so that a recreated view loads into empty lists instead of appending to
     * old data.
     */
    override fun onDestroyView() {
        val viewBinding = FragmentWphAreaSelectedBinding.bind(requireView())
        viewBinding.viewPager.run {
            (this.adapter as? AddressViewPagerAdapter)?.views?.forEach {
                it.adapter = null
            }
            this.adapter = null
        }

        provinceNames.clear()
        cityNames.clear()
        districtNames.clear()

        provinceModels.clear()
        cityModels.clear()
        districtModels.clear()
        super.onDestroyView()
    }

    /**
     * Pages are the RecyclerViews in views, in order: index 0 holds the provinces and index 1 the
     * cities once that page exists. Each page view is also its own key object, so isViewFromObject
     * compares by equality. destroyItem only detaches the view, which stays in views for reuse.
     */
    private inner class AddressViewPagerAdapter : PagerAdapter() {
        val views = ArrayList<RecyclerView>()

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(views.get(position))
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(views.get(position))
            return views.get(position)
        }
    }

    /**
     * @param isProvinceList 是否是省列表
     */
    private fun createAreaRecyclerView(isProvinceList: Boolean): RecyclerView {
        // The province adapter receives provinceNames at once, which is empty until loading
        // finishes; the city adapter starts empty until onProvinceSelected fills it.
        val recyclerView = RecyclerView(requireActivity())
        recyclerView.setBackgroundColor(Color.WHITE)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = if (isProvinceList) {
            AreaProvicesAdapter().apply {
                setList(provinceNames)
            }
        } else {
            AreaCityAdapter()
        }
        // A 1dp divider in the E4E4E4 colour, inset 20dp on the left, goes between rows.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext())
                .margin(DensityUtil.dpToPx(20), 0)
                .size(DensityUtil.dpToPx(1))
                .color(ColorUtil.getColor(R.color.colorE4E4E4))
                .build()
        )
        return recyclerView
    }

    private inner class AreaProvicesAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dispatch_area) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val view = holder.itemView as TextView
            // The position read at bind time is captured by the click listener;
            // notifyDataSetChanged then rebinds every row, so the highlight moves to the tapped
            // row.
            val position = holder.adapterPosition
            view.setOnClickListener {
                onProvinceSelected(position)
                notifyDataSetChanged()
            }
            view.text = item
            // The selected row gets darker text on a light grey background; other rows get grey
            // text on white.
            if (position == selectedProvinceIndex) {
                view.setTextColor(ColorUtil.getColor(R.color.color333333))
                view.setBackgroundColor(ColorUtil.getColor(R.color.colorF5F5F5))
            } else {
                view.setTextColor(ColorUtil.getColor(R.color.color666666))
                view.setBackgroundColor(ColorUtil.getColor(R.color.white))
            }
        }
    }

    private inner class AreaCityAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dispatch_area) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val view = holder.itemView as TextView
            val position = holder.adapterPosition
            view.setOnClickListener {
                onCitySelected(position)
                notifyDataSetChanged()
            }
            view.text = item
            if (position == selectedCityIndex) {
                view.setTextColor(ColorUtil.getColor(R.color.color333333))
                view.setBackgroundColor(ColorUtil.getColor(R.color.colorF5F5F5))
            } else {
                view.setTextColor(ColorUtil.getColor(R.color.color666666))
                view.setBackgroundColor(ColorUtil.getColor(R.color.white))
            }
        }
    }

    /**
     * Order matters: the index is stored before cityNames[selectedProvinceIndex] is read, and the
     * city page is added before notifyDataSetChanged, so the pager has two pages when
     * setCurrentItem(1) runs. Example: tapping the third province sets the index to 2, clears the
     * city choice and shows cityNames[2], and the tabs become that province's name and the
     * placeholder.
     */
    private fun onProvinceSelected(position: Int) {
        selectedProvinceIndex = position
        selectedCityIndex = -1
        val viewBinding = FragmentWphAreaSelectedBinding.bind(requireView())
        val adapter = viewBinding.viewPager.adapter as AddressViewPagerAdapter
        // The city page is created only on the first province tap; later taps reuse views[1] and
        // only replace its list.
        if (adapter.views.size < 2) {
            adapter.views.add(createAreaRecyclerView(false))
        }
        val cityRecyclerView = adapter.views[1]
        (cityRecyclerView.adapter as AreaCityAdapter).setList(cityNames[selectedProvinceIndex])

        adapter.notifyDataSetChanged()
        viewBinding.tabLayout.setViewPager(
            viewBinding.viewPager, arrayOf(
                provinceNames[selectedProvinceIndex],
                "请选择"
            )
        )
        viewBinding.viewPager.setCurrentItem(1, true)
    }

    /**
     * This relies on selectedProvinceIndex having been set by an earlier province tap. The bean
     * takes the city name first and the province name second, both read from the stored indices.
     */
    private fun onCitySelected(position: Int) {
        selectedCityIndex = position
        val bean = DispatchAddressBean(
            cityNames[selectedProvinceIndex][selectedCityIndex],
            provinceNames[selectedProvinceIndex]
        )
        UserSessionManager.saveDispatchAddress(bean)

        // Observers of the shared view model learn of the change before this fragment pops back to
        // ProductDetailFragment.
        addressViewModel!!.dispatchAddressChange()

        popTo(ProductDetailFragment::class.java, false)
    }
}
