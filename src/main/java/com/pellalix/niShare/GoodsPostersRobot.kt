/*
 * Builds a poster pack for a list of items in one coroutine, asking RobotPosterGenerate for each
 * item's poster in list order and reporting progress through a Callback. start() checks its input,
 * stores the callback and launches the job, while stop() cancels the job and clears the callback
 * field, which the coroutine reads afresh before every report.
 */
package com.pellalix.niShare

import android.content.Context
import com.pellalix.popup.show_message.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 商品列表的资料包构建机器人，使用协程构建资料包，回调获取进度
 */
class GoodsPostersRobot(
    private val activityId: String,
    private val itemIdList: List<String>
) {

    private var job: Job? = null

    private var callback: Callback? = null
    /**
     * 开始构造资料包
     */
    fun start(context: Context, callback: Callback) {

        // An empty activity id or an empty item list ends the call here with a toast, before the
        // callback is stored or any job is launched.
        if (activityId.isEmpty() || itemIdList.isEmpty()) {
            ToastUtil.show("参数不正确")
            return
        }

        this.callback = callback

        //如果上下文继承协程作用域，则使用上下文的协程作用域，否则使用 GlobalScope
        val scope = if (context is CoroutineScope) context else GlobalScope

        //构建任务
        job = scope.launch {

            // Both lists grow together so their indexes match; for items a, b, c where b fails,
            // onAllReady gets [a, c] and [pathA, pathC].
            val itemIds: MutableList<String> = ArrayList()
            val posterPaths: MutableList<String> = ArrayList()

            //逐一生成并准备资料，回调每次重新读取，stop() 之后不再回调
            itemIdList.forEach { itemId ->
                val posterPath = RobotPosterGenerate.generateItemPoster(activityId, itemId)
                if (posterPath.isEmpty()) {
                    this@GoodsPostersRobot.callback?.onItemFailed(itemId)
                } else {
                    itemIds.add(itemId)
                    posterPaths.add(posterPath)
                    this@GoodsPostersRobot.callback?.onItemReady(itemId, posterPath)
                }
            }

            //汇总
            this@GoodsPostersRobot.callback?.onAllReady(itemIds, posterPaths)
        }
    }

    fun stop() {
        job?.cancel()
        callback = null
    }

    interface Callback {

        /**
         * 全量资料已经准备就绪
         */
        fun onAllReady(itemIds: List<String>, posters: List<String>)

        /**
         * 商品资料已经准备就绪
         */
        fun onItemReady(itemId: String, posterPath: String)

        /**
         * 商品资料准备失败
         */
        fun onItemFailed(itemId: String): Boolean
    }

}
