/*
 * Holds a shared, mutable list of material items as the base agent for a material page, and feeds
 * that same list to a CommonMaterialCell through materialBeanList. Item clicks and forward actions
 * are routed by the item's numeric type: some open the mojito preview, some start a fragment
 * route, and some launch a forward coroutine. Coroutine jobs fill video first frames and robot
 * posters in the background, and setMaterialBeanList cancels them when it replaces a non-empty
 * list. The pause, resume and destroy lifecycle calls are forwarded to MaterialMediaManager, and
 * destroy also releases the cached metadata retriever.
 */
package com.pellalix.nicommon.agent

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.common.util.requestExternalPermission
import app.ext.startFragment
import app.media.player.MaterialMediaManager
import app.placeorder.colors.ColorUtil
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.shield.entity.PageDividerThemeParams
import com.pellalix.nicommon.R
import com.pellalix.nicommon.cell.CommonMaterialCell
import com.pellalix.viewmodel.business.bean.MaterialBean
import com.pellalix.viewmodel.business.bean.MaterialCountBean
import com.teldavio.nideextension.mojito.startMojito
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * Subclasses must implement refreshAllUI, which onItemSelect calls after every toggle; this class
 * also serves as the cell's MaterialListener.
 */
abstract class CommonMaterialAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : NBaseLightAgent<CommonMaterialCell>(fragment, bridge, pageContainer), CommonMaterialCell.MaterialListener {

    /**
     * 异步下载素材JOB
     */
    var mBatchDownloadJob: Job? = null

    /**
     * 获取视频封面
     */
    private var mCoverMedia: MediaMetadataRetriever? = null

    /**
     * 异步分享任务
     */
    var mBatchSharedJob: Job? = null

    /**
     * 获取视频首帧JOB
     */
    private var getFirstFrameJob: Job? = null



    /**
     * 素材列表
     */
     var mMaterialBeanList: MutableList<MaterialBean> = mutableListOf()


    /**
     * 批量保存图片
     */
    fun batchDownload() {
        // The permission request gets an action object built around this agent, so the download
        // work reads the agent's state once permission is handled.
        fragment.requestExternalPermission(BatchDownloadAction(this))
    }

    /**
     * 批量分享图片
     */
    fun batchShare() {
        fragment.requestExternalPermission(CommonMaterialAgentBatchShare(this))
    }

    /**
     * 初始化内容CELL
     */
    override fun initCellInterface(): CommonMaterialCell {
        return CommonMaterialCell(context, this)
    }

    /**
     * 机器人海报
     */
    private var mRobotPosterTask: Job? = null

    /**
     * 计算素材统计数据
     */
    fun calculationMaterialCount(): MaterialCountBean {
        // The total and selected counts skip items that isTextOrBurst accepts, but the per-type
        // tallies below count every item; for example, types 1, 4, 5 and 7 give picture 1, html5 2
        // and miniProgram 1.
        var mSelectCount =0
        var mMaterialCount=0
        var tencentVideoSize = 0
        var zhiboSize = 0
        var pictureSize = 0
        var miniProgram = 0
        var html5 = 0
        for (item in mMaterialBeanList) {
            if (!CommonMaterialCell.isTextOrBurst(item.type)){
                mMaterialCount++
                if (item.isSelect){
                    mSelectCount++
                }
            }
            // Types other than 1 to 7 (for example 8, 9 and 10) still count toward the totals
            // above but fall into no tally.
            when(item.type){
                1-> pictureSize++
                2-> zhiboSize++
                3-> tencentVideoSize++
                4,5 ->html5++
                6, 7-> miniProgram++
                else -> {}
            }
        }
        return MaterialCountBean(mMaterialCount,mSelectCount,pictureSize,zhiboSize,tencentVideoSize,html5,miniProgram)
    }

    /**
     * The cell gets the same list instance, not a copy, so in-place edits here are visible to it;
     * this is why setMaterialBeanList clears and refills the list instead of reassigning it.
     */
    override val materialBeanList: MutableList<MaterialBean> get() {
        return mMaterialBeanList
    }

    override fun onDestroy() {
        super.onDestroy()
        MaterialMediaManager.release()
        // After release the field is nulled, so a later getMediaMetadataRetriever call builds a
        // fresh retriever instead of reusing a released one.
        mCoverMedia?.release()
        mCoverMedia = null
    }

    /**
     * 全选操作
     */
    fun selectAll(){
        val materialCountData = calculationMaterialCount()
        // When the count bean reports that everything is selected, every item is deselected;
        // otherwise every item is selected, including text items that the counts skip.
        val oneClickSelected = materialCountData.isSelectAll()
        for (index in 0 until mMaterialBeanList.size){
            mMaterialBeanList[index].isSelect = !oneClickSelected
        }
    }

    /**
     * 初始化分割线
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //间隔设置
        val drawable = GradientDrawable().apply {
            cornerRadius = 0F
            setColor(ColorUtil.getColor(R.color.colorF5F5F5))
        }
        // Gives page dividers a flat, square-cornered fill in colorF5F5F5.
        feature.setPageDividerTheme(PageDividerThemeParams.spaceDrawable(drawable))
    }


    /**
     * 获取视频首帧
     */
    fun processingVideoFirstFrame(){
        // Cancelling the previous job first means only the latest first-frame job keeps running.
        getFirstFrameJob?.cancel()
        getFirstFrameJob = null
        getFirstFrameJob = launch {
            //从视频中获取视频封面
            loadVideoFirstFrames()
        }
    }

    /**
     * 获取视频元数据读取器
     */
    fun getMediaMetadataRetriever(url: String): MediaMetadataRetriever? {
        // One retriever is created lazily and reused; each call re-points it with setDataSource
        // using an empty header map, so callers must not expect the previous source to stay set.
        if (mCoverMedia==null) {
            mCoverMedia = MediaMetadataRetriever()
        }
        mCoverMedia?.setDataSource(url, HashMap<String, String>())
        return mCoverMedia
    }

    /**
     * 点击List中的事件大类
     */
    override fun onItemCenterContentClick(position: Int, model: MaterialBean, view: View) {

        when (model.type) {
            //图片
            2 -> {
                // The gallery holds image and video URLs from types 2 and 3 in list order; for the
                // list [2:a, 3:v, 2:b], tapping b gives [a, v, b] and start index 2.
                val mediaList = arrayListOf<String>()
                mMaterialBeanList.forEach { bean ->
                    if (bean.type == 2) {
                        mediaList.add(bean.image.material)
                    }else if (bean.type == 3){
                        mediaList.add(bean.video.material)
                    }
                }
                val index: Int = mediaList.indexOf(model.image.material)
                // The same list is passed both as the URLs and as the type argument.
                val imageUrlsType = mediaList
                view.startMojito(
                        mediaList,
                        imageUrlsType,
                        if (index >= 0) index else 0,
                        CommonMaterialAgentImagePreviewDownload(mediaList))
            }

            //视频大类型处理
            3 -> {
                    val mediaList = arrayListOf<String>()
                    mMaterialBeanList.forEach { bean ->
                        if (bean.type == 2) {
                            mediaList.add(bean.image.material)
                        }else if (bean.type == 3){
                            mediaList.add(bean.video.material)
                        }
                    }
                // If the URL is not found, indexOf returns -1, and the preview then opens at
                // position 0.
                val index: Int = mediaList.indexOf(model.video.material)
                view.startMojito(
                        mediaList,
                        mediaList,
                        if (index >= 0) index else 0,
                        CommonMaterialAgentVideoPreviewDownload(mediaList))
            }
            //品牌小程序
            4 -> {
                val bundle = Bundle().apply {
                    putString("activityId", model.brandMini.activityId)
                }
                // Brand mini programs and brand H5 items both open the activity detail route, with
                // only activityId passed.
                startFragment("/item/activity/detail", bundle)
            }
            //品牌H5
            5 -> {
                val bundle = Bundle().apply {
                    putString("activityId", model.brandH5.activityId)
                }
                startFragment("/item/activity/detail", bundle)
            }
            //商品小程序
            6 -> {
                val bundle = Bundle().apply {
                    putString("activityId", model.itemMini.activityId)
                    putString("itemId", model.itemMini.itemId)
                    // The isDetonation flag of 2 is added only for hot items, so the item detail
                    // page gets no flag for other items.
                    if (model.isHot){
                        //热销商品
                        putInt("isDetonation",2)
                    }
                }
                startFragment("/item/detail", bundle)
            }
            //h5商品推广
            7 -> {
                val bundle = Bundle().apply {
                    putString("activityId", model.itemH5.activityId)
                    putString("itemId", model.itemH5.itemId)
                    if (model.isHot){
                        //热销商品
                        putInt("isDetonation",2)
                    }
                }
                startFragment("/item/detail",bundle)
            }
            8 -> {
                //品牌推荐跳转
                val bundle = Bundle().apply {
                    putString("activityId", model.brandRecommend.activityId)
                }
                startFragment("/item/activity/detail", bundle)
            }
            //9、10 机器人大类型
            9,10 -> {
                // 海报为空直接返回
                if (model.robot.posterUrl.isNotEmpty()){
                    // Unlike the image and video cases, this gallery also adds the posters of type
                    // 9 and 10 items, including any empty posters on other robot items.
                    val mediaList = arrayListOf<String>()
                    mMaterialBeanList.forEach { bean ->
                        if (bean.type == 2) {
                            mediaList.add(bean.image.material)
                        }else if (bean.type == 3){
                            mediaList.add(bean.video.material)
                        }else if(bean.type == 9 || bean.type == 10){
                            //海报
                            mediaList.add(bean.robot.posterUrl)
                        }
                    }
                    val index: Int = mediaList.indexOf(model.robot.posterUrl)
                    view.startMojito(
                            mediaList,
                            mediaList,
                            if (index >= 0) index else 0,
                            CommonMaterialAgentRobotPosterPreviewDownload(mediaList))
                }
            }

            else -> {}
        }
    }

    /**
     * 转发  大共用方法，如果界面有特殊处理请重写
     */
    override fun onItemForward(position: Int, model: MaterialBean, bitmap: Bitmap?) {
        // Every type except 1 runs its forward work in a coroutine launched on the agent; type 1
        // copies text synchronously, and types 9 and 10 do nothing until a poster URL exists.
        when (model.type) {
            2 -> {
                launch { CommonMaterialAgentItemForwardImage(this@CommonMaterialAgent, model).run() }
            }
            3 -> {
                launch { shareVideo(context, model) }
            }
            4 -> {
                launch { onItemForwardBrandMini(bitmap, model) }
            }
            5 -> {
                launch { CommonMaterialAgentItemForwardBrandH5(this@CommonMaterialAgent, model).run() }
            }
            6 -> {
                launch { onItemForwardItemMini(bitmap, model) }
            }
            7 -> {
                launch { onItemForwardItemH5(model) }
            }
            9 -> {
                if (model.robot.posterUrl.isNotEmpty()) { launch { onItemForwardHotRobotPoster(model) } }
            }
            10 -> {
                if (model.robot.posterUrl.isNotEmpty()) {launch { onItemForwardRobotPoster(model) } }
            }
            1 -> { copyText(context, model) }
            else -> {}
        }
    }

    /**
     * 选择
     */
    override fun onItemSelect(position: Int, model: MaterialBean) {

        // The toggle and write-back happen only for a valid position, but refreshAllUI runs in
        // either case.
        if (position in 0..(mMaterialBeanList.size-1)){
            model.isSelect = !model.isSelect
            // Storing the model back at this position keeps the list slot pointing at the toggled
            // instance even if the cell passed a different object.
            mMaterialBeanList[position] = model
        }
        //刷新界面
        refreshAllUI()
    }

    /**
     * 界面暂停生命周期
     */
    override fun onPause() {
        super.onPause()
        MaterialMediaManager.pause()
    }

    /**
     * 界面恢复生命周期
     */
    override fun onResume() {
        super.onResume()
        MaterialMediaManager.resume()
    }

    /**
     * 刷新所有界面
     */
    abstract fun refreshAllUI()

    /**
     * 获取机器人海报
     */
    fun processingPoster(){
        // As with first frames, a new poster run cancels any earlier one.
        mRobotPosterTask?.cancel()
        mRobotPosterTask = null

        mRobotPosterTask = launch {
            //处理机器人海报
            val list = ArrayList(mMaterialBeanList)
            //用于存放要加载海报的Job
            val asyncResults = LinkedHashMap<Int, Deferred<String>>()
            //异步处理
            list.forEachIndexed { index, bean ->
                //只处理海报为空的机器人
                if (9 == bean.type && bean.robot.posterUrl.isEmpty()) {
                    // Only robots with an empty poster are fetched, type 9 and type 10 through
                    // different loaders, and each fetch runs on Dispatchers.Default.
                    asyncResults[index] = async(Dispatchers.Default) { loadRobotImgUrl(bean) }
                }else if (10 == bean.type && bean.robot.posterUrl.isEmpty()) {
                    asyncResults[index] = async(Dispatchers.Default) { loadRobotImgUrlAlt(bean) }
                }
            }
            //保存更新海报数据
            asyncResults.values.toList().awaitAll()
            asyncResults.forEach { (index, deferred) ->
                list.getOrNull(index)?.robot?.posterUrl = deferred.await()
            }
            // The cell is notified once, after all posters are stored, instead of once per poster.
            hostCellManager?.notifyCellChanged()
           }

       }

    /**
     * 设置列表数据
     * 保持引用 不能直接赋值
     */
    fun setMaterialBeanList(list: List<MaterialBean>){
        // The first load only appends; a reload clears the list in place and cancels the frame and
        // poster jobs so they stop working on the old items.
        if (mMaterialBeanList.isNotEmpty()){
            mMaterialBeanList.clear()
            //停止获取第一帧任务
            getFirstFrameJob?.cancel()
            getFirstFrameJob = null
            //机器人获取海报
            mRobotPosterTask?.cancel()
            mRobotPosterTask = null
        }
        mMaterialBeanList.addAll(list)
    }
}
