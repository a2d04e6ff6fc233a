/*
 * Drives a page for entering or editing one shipping address, keeping every form value in a single
 * AddressDetailsBean that the AddressSettingCell reads back through the listener interface. Values
 * arrive from three places: the "Edit_Address" argument, the cascading region picker, or the
 * server's parse of pasted text. Each of these paths ends with updateAgentCell so the cell
 * redraws. The region picker is lazy: the first request fetches area data, fills six parallel
 * nested lists and then reopens itself. A whiteboard event keyed "SaveAddress" runs validation and
 * then either an add or an update call, after which the page is popped.
 */
package com.pellalix.usercenter.address_setting.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ext.pop
import app.common.util.maskNumber
import app.api.FileDownloader
import app.popup.picker.OptionsPicker
import address.setting.cell.AddressSettingCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.bottom_sheet.BottomSheetDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.bean.AddressDetailsBean
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.AddAddressResponse
import com.pellalix.viewmodel.business.model.Address
import com.pellalix.viewmodel.business.model.AddressItemModel
import com.pellalix.viewmodel.business.model.AddressMapModel
import com.pellalix.viewmodel.business.model.AreaResultModel
import com.pellalix.viewmodel.business.model.ResolutionAddressItemModel
import com.pellalix.viewmodel.business.model.YcPhoto
import com.pellalix.viewmodel.business.viewmodel.AddressViewModel
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch
import rx.functions.Action1
import java.io.File

/**
 * Acts as the cell's listener, so the cell's area, image and text actions land in showAreaDialog,
 * imageResolution and stringResolution here.
 */
class AddressSettingDetailAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : NBaseLightAgent<AddressSettingCell>(fragment, bridge, pageContainer), AddressSettingCell.AddressSettingListener {
    companion object {
        /**
         * Whiteboard key whose emission triggers addAddress; the emitted value itself is ignored.
         */
        const val Key_Save_Address = "SaveAddress"
    }

    /**
     * True when the host was opened with an "isFromMakeSure" int of at least 1; it only changes
     * what a successful add does.
     */
    var isFromOrder = false
    /**
     * Set once the area lists are filled. showAreaDialog uses it to choose between opening the
     * picker and loading data, and initAreaData uses it to avoid appending the same provinces
     * twice.
     */
    private var mInitData = false
    /**
     * Last picked positions at the three picker levels, all starting at 0. They are fed back to
     * setSelection so the picker reopens on the previous choice.
     */
    private var mOptions1 = 0
    private var mOptions2 = 0
    private var mOptions3 = 0
    /**
     * Scoped to the host activity rather than the fragment, so any other fragment in the same
     * activity that asks for AddressViewModel gets this instance and the refresh requests made
     * after a save.
     */
    private val mAddressViewModel by lazy {
        ViewModelProvider(this.fragment.requireActivity()).get(AddressViewModel::class.java)
    }
    /**
     * Holds all form state: the cell reads and edits it via getAddressDetailsBean, and an empty id
     * means addAddress creates rather than updates.
     */
    private val mAddressDetailsBean = AddressDetailsBean()
    /**
     * Display names of the picked region, set only in the picker callback and copied into the
     * Address result returned to the order flow.
     */
    var provinceName = ""
    var cityName = ""
    var districtName = ""

    /**
     * Picker labels: provinces, then cities per province, then districts per city, indexed as
     * [province][city][district].
     */
    private val mProvincesList: MutableList<String> = mutableListOf()
    private val mCityList: MutableList<MutableList<String>> = mutableListOf()
    private val mDistrictList: MutableList<MutableList<MutableList<String>>> = mutableListOf()
    /**
     * Same shape as the label lists but holding key/name pairs, so a picker position maps straight
     * to the ids sent to the server; each row must be appended in step with its label row.
     */
    private val mProvincesModelList: MutableList<AddressMapModel> = mutableListOf()
    private val mCityModelList: MutableList<MutableList<AddressMapModel>> = mutableListOf()
    private val mDistrictModelList: MutableList<MutableList<MutableList<AddressMapModel>>> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = hostFragment.arguments

        // A missing bundle or key gives false; a value of 0 gives false and 2 gives true.
        isFromOrder = bundle?.getInt("isFromMakeSure", 0)?.let { it >= 1 } ?: false

        dividerSpaceDrawable()

        // Editing: copies the passed details field by field, turning each null into an empty
        // string so the isEmpty checks in addAddress work; the copied id makes the later save an
        // update.
        fragment?.arguments?.getParcelable<AddressItemModel>("Edit_Address")?.let { model ->
            mAddressDetailsBean.id = model.details?.id ?: ""
            mAddressDetailsBean.name = model.details?.name ?: ""
            mAddressDetailsBean.phone = model.details?.phone ?: ""
            mAddressDetailsBean.pcdStr = model.details?.pcdStr ?: ""
            mAddressDetailsBean.address = model.details?.address ?: ""
            mAddressDetailsBean.provId = model.details?.provId ?: ""
            mAddressDetailsBean.cityId = model.details?.cityId ?: ""
            mAddressDetailsBean.districtId = model.details?.districtId ?: ""
            mAddressDetailsBean.isDefault = model.details?.isDefault ?: ""
            updateAgentCell()
        }
        // Every emission on this key runs a full validate-and-save pass, so repeated emissions
        // send repeated requests unless validation stops them.
        whiteBoard?.getObservable(Key_Save_Address)?.subscribe(
                object : Action1<Any> {
                    override fun call(p0: Any?) {
                        LogUtil.instance.logMessage(mAddressDetailsBean.toString())
                        addAddress()
                    }
                })
    }

    /**
     * The cell holds this same instance, so edits it makes land directly in the state that
     * addAddress reads.
     */
    override fun getAddressDetailsBean(): AddressDetailsBean {
        return mAddressDetailsBean
    }

    override fun initCellInterface(): AddressSettingCell {
        return AddressSettingCell(context, this)
    }

    /**
     * Before the first successful load this only starts initAreaData, which calls back here once
     * the lists are filled. If the fragment's view has no ViewGroup parent, nothing is shown.
     */
    override fun showAreaDialog() {
        if (mInitData) {
            val parent = fragment.requireView().parent
            if (parent is ViewGroup) {
                //条件选择器
                val pvOptions = OptionsPicker<String>(context, object : OptionsPicker.OnOptionsSelectListener {
                    // The three positions index the parallel model lists; for example, options (1,
                    // 0, 2) take the second province, its first city and that city's third
                    // district.
                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                        mOptions1 = options1
                        mOptions2 = options2
                        mOptions3 = options3
                        //返回的分别是三个级别的选中位置
                        val provinceModel = mProvincesModelList[mOptions1]
                        val cityModel = mCityModelList[mOptions1][mOptions2]
                        val districtList = mDistrictModelList[mOptions1][mOptions2][mOptions3]

                        provinceName = provinceModel.value
                        cityName = cityModel.value
                        districtName = districtList.value

                        // Names are joined with no separator, so "A", "B" and "C" give the pcdStr
                        // "ABC".
                        val addressStr = provinceModel.value + cityModel.value + districtList.value
                        // Keys rather than names are stored, since addAddress checks and sends
                        // only these ids.
                        mAddressDetailsBean.provId = provinceModel.key
                        mAddressDetailsBean.cityId = cityModel.key
                        mAddressDetailsBean.districtId = districtList.key
                        mAddressDetailsBean.pcdStr = addressStr
                        updateAgentCell()
                    }
                })
                pvOptions.setDecorView(parent)

                //设置选中项
                pvOptions.setSelection(mOptions1, mOptions2, mOptions3)
                pvOptions.build()
                //级联数据源
                pvOptions.setData(mProvincesList, mCityList, mDistrictList)
                pvOptions.show()
            }
        } else {
            initAreaData()
        }
    }


    /**
     * Choice 0 starts the camera with request code 1 and choice 1 opens the album with request
     * code 2; onActivityResult matches these codes.
     */
    override fun imageResolution() {
        val sheetDialog = BottomSheetDialog(context).apply {
            addContents(listOf("拍照", "从手机相册选择"))
            withSelectListener { index, _ ->
                when (index) {
                    0 -> {
                        startCamera(1)
                    }
                    1 -> {
                        startAlbum(2)
                    }
                }
            }
        }
        sheetDialog.show()
    }

    /**
     * Sends the raw text to the server for parsing. On success it overwrites name, phone, region
     * ids, pcdStr and street address, turning any missing part into an empty string. id and
     * isDefault are untouched, so an edit stays an edit. On failure only the server message is
     * shown.
     */
    override fun stringResolution(address: String) {
        launch {
            val result = subscribeLoading {
                UserCenterApi.resolveAddress(address)
            }
            if (result.isSuccess) {
                val address = result.result?.item?.address
                mAddressDetailsBean.name = address?.name ?: ""
                mAddressDetailsBean.phone = address?.phone ?: ""
                // Built from the parsed names in the same way as the picker, with no separator.
                mAddressDetailsBean.pcdStr = (address?.province ?: "") + (address?.city ?: "") + (address?.district ?: "")
                mAddressDetailsBean.address = address?.address ?: ""
                mAddressDetailsBean.provId = address?.provId ?: ""
                mAddressDetailsBean.cityId = address?.cityId ?: ""
                mAddressDetailsBean.districtId = address?.districtId ?: ""
                updateAgentCell()
            } else {
                ToastUtil.instance.show(result.msg)
            }
        }
    }

    /**
     * Ignores cancelled results and other request codes; for codes 1 and 2 the picked photos come
     * back in the "PhotosResult" extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            //目标页面：1：拍照 2：选择图片
            when (requestCode) {
                // Both request codes are handled here, and only the first returned photo is
                // uploaded.
                1, 2 -> {
                    data?.let { intent ->
                        val photos = intent.getParcelableArrayListExtra<YcPhoto>("PhotosResult")
                        LogUtil.instance.logObject(photos)
                        photos?.firstOrNull()?.let { localLocalMedia ->
                            //上传图片
                            launch {
                                // The upload runs in a coroutine; if the path cannot be resolved
                                // the photo is skipped with no message.
                                getPath(context, localLocalMedia.uri)?.let { path ->
                                    FileDownloader.upload("3", File(path))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves a content Uri to a file path by reading the "_data" column of the first row.
     * Returns null if the query gives no cursor, the cursor has no rows, or reading the column
     * throws.
     */
    private fun getPath(context: Context, uri: Uri): String? {
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        var path: String? = null
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                try {
                    path = cursor.getString(cursor.getColumnIndex("_data"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Reached for any non-null cursor, including when reading threw, since that exception
            // is caught above.
            cursor.close()
        }
        return path
    }

    /**
     * 添加地址
     */
    private fun addAddress() {
        // Checks run in a fixed order (name, phone, region, street address) and stop at the first
        // empty field with one toast, so only one problem is reported per attempt.
        launch {
            val bean = mAddressDetailsBean
            //校验
            if (bean.name.isEmpty()) {
                ToastUtil.instance.show("请输入收货人姓名")
                return@launch
            }
            if (bean.phone.isEmpty()) {
                ToastUtil.instance.show("请输入收货人手机号")
                return@launch
            }
            // All three ids must be set; pcdStr is not checked here, only the ids.
            if (bean.provId.isEmpty() || bean.cityId.isEmpty() || bean.districtId.isEmpty()) {
                ToastUtil.instance.show("请选择所在地区")
                return@launch
            }
            if (bean.address.isEmpty()) {
                ToastUtil.instance.show("请输入详细地址")
                return@launch
            }
            // An empty id means a new address; an id copied from the edit argument selects the
            // update call.
            if(bean.id.isEmpty()) {
                //添加
                subscribeLoading {
                    UserCenterApi.addAddress(bean.name, bean.phone, bean.provId, bean.cityId, bean.districtId, bean.address, bean.isDefault)
                }.run {
                    // Both success branches end with pop, so the page closes only after the server
                    // accepts the save; a failure keeps the form open and shows the server
                    // message.
                    if (isSuccess) {
                        ToastUtil.instance.show("添加成功")
                        //如果是从确定订单入口
                        if (isFromOrder) {
                            // Hands the new address back to the host as a fragment result instead
                            // of refreshing the shared list. Its id comes from the add response
                            // and is empty if missing, and the region names are the ones last
                            // chosen in the picker.
                            val model = result
                            (hostFragment as CommonFragment).setFragmentResult(Activity.RESULT_OK, Bundle().apply {
                                putParcelable("VALUE_ADDRESS_INFO", Address(
                                        bean.address,
                                        model?.item?.addressId ?: "",
                                        bean.cityId,
                                        cityName,
                                        bean.districtId,
                                        districtName,
                                        bean.isDefault,
                                        bean.phone.maskNumber(),
                                        bean.name,
                                        bean.phone,
                                        bean.provId,
                                        provinceName,
                                        ""
                                )
                                )
                            })
                        } else {
                            mAddressViewModel.refreshAddressList(true)
                        }
                        pop()
                    } else {
                        ToastUtil.instance.show(msg)
                    }
                }
            } else {
                //编辑
                subscribeLoading {
                    // The update path refreshes the shared list whatever isFromOrder is, and sets
                    // no fragment result.
                    UserCenterApi.updateAddress(bean.name,  bean.phone, bean.provId, bean.cityId,
                            bean.districtId, bean.address, bean.id, bean.isDefault)
                }.run {
                    if (isSuccess) {
                        ToastUtil.instance.show("保存成功")
                        mAddressViewModel.refreshAddressList(true)
                        pop()
                    } else {
                        ToastUtil.instance.show(msg)
                    }
                }
            }
        }
    }

    /**
     * Fetches area data and turns the province and city maps into the six parallel lists, then
     * reopens the picker.
     */
    private fun initAreaData() {
        launch {
            // A call after a successful load returns at once; without this check the lists would
            // gain duplicate rows.
            if (mInitData) {
                return@launch
            }
            val result = subscribeLoading {
                UserCenterApi.getAreaData()
            }
            if (result.isSuccess) {
                // If the result or its item is null, mInitData stays false and no picker opens, so
                // the next tap tries again.
                result.result?.let {
                    it.item?.let { item ->
                        //拼装数据
                        item.provinces?.let { provinceMap ->
                            for (p in provinceMap) {
                                // Per-province builders: a province with no entry in the cities
                                // map still gets empty lists, so positions across levels stay
                                // aligned.
                                val cityList: MutableList<String> = mutableListOf()
                                val cityAreaList: MutableList<MutableList<String>> = mutableListOf()

                                val cityModelList: MutableList<AddressMapModel> = mutableListOf()
                                val cityAreaModelList: MutableList<MutableList<AddressMapModel>> = mutableListOf()
                                item.cities?.let { cityMap ->
                                    val cityMapData = cityMap[p.key]
                                    cityMapData?.let {
                                        for (city in it) {
                                            //城市名称
                                            cityList.add(city.value.name ?: "")
                                            cityModelList.add(AddressMapModel(city.key, city.value.name
                                                    ?: ""))

                                            //获取地区列表
                                            val areaList: MutableList<String> = mutableListOf()
                                            val areaModelList: MutableList<AddressMapModel> = mutableListOf()
                                            item.cities?.let { areaMap ->
                                                val areaData = areaMap[city.key]
                                                areaData?.let {
                                                    for (area in it) {
                                                        areaList.add(area.value.name ?: "")
                                                        areaModelList.add(AddressMapModel(area.key, area.value.name
                                                                ?: ""))
                                                    }
                                                }
                                            }
                                            // One inner row per city, even an empty one, keeping
                                            // [province][city] positions matched between the label
                                            // and model lists.
                                            cityAreaList.add(areaList)
                                            cityAreaModelList.add(areaModelList)
                                        }
                                    }
                                }

                                //加入总省列表
                                mProvincesList.add(p.value)
                                // Label and model lists are appended together, so position i in
                                // one always names the same province as position i in the other.
                                mProvincesModelList.add(AddressMapModel(p.key, p.value))
                                mCityList.add(cityList)
                                mCityModelList.add(cityModelList)
                                mDistrictList.add(cityAreaList)
                                mDistrictModelList.add(cityAreaModelList)
                            }
                        }
                        // Set only after a successful fill; on failure the toast shows and a later
                        // tap retries the request.
                        mInitData = true
                        showAreaDialog()
                    }
                }
            } else {
                ToastUtil.instance.show(result.msg)
            }
        }
    }

}
