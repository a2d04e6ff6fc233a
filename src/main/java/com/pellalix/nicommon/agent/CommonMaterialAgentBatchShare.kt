/*
 * Shares the materials of a CommonMaterialAgent whose isSelect is set, and runs as a function
 * object. Selected materials of types 2, 9 and 10 take priority and are sent together as one image
 * list. Only if none were collected is the first selected material of types 3 to 7 shared alone,
 * through a path chosen by its type. Each material that gets shared has its isSelect cleared, and
 * the agent's UI is refreshed after either path.
 */
package com.pellalix.nicommon.agent

import com.pellalix.niShare.posters.PosterMaker
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.bean.MaterialBean
import com.pellalix.viewmodel.business.log.LogUtil
import kotlinx.coroutines.launch

class CommonMaterialAgentBatchShare(val agent: CommonMaterialAgent) : () -> Unit {
    override fun invoke() {
        // The previous job is cancelled before the new one is stored, so a second invoke stops any
        // batch share that is still running.
        agent.mBatchSharedJob?.cancel()
        agent.mBatchSharedJob = agent.launch {
            // every path ends with refreshing the UI
            run share@{
                //决定是分享什么类型的内容
                val imageList = mutableSetOf<String>()
                val singleList = mutableListOf<MaterialBean>()
                for (material in agent.mMaterialBeanList) {
                    // at most nine images per batch
                    if (imageList.size >= 9) {
                        break
                    }
                    if (material.isSelect && 2 == material.type) {
                        //普通分享的图片
                        material.isSelect = false
                        imageList.add(material.image.material)
                        continue
                    }
                    // Types 9 and 10 count only when posterUrl is non-empty; otherwise they stay
                    // selected and are not shared here.
                    if (material.isSelect && 9 == material.type) {
                        if (material.robot.posterUrl.isNotEmpty()) {
                            material.isSelect = false
                            imageList.add(material.robot.posterUrl)
                            continue
                        }
                    }
                    if (material.isSelect && 10 == material.type) {
                        if (material.robot.posterUrl.isNotEmpty()) {
                            material.isSelect = false
                            imageList.add(material.robot.posterUrl)
                        }
                    }
                }
                if (imageList.isNotEmpty()) {
                    LogUtil.instance.logMessage("批量分享图片${imageList.size}张")
                    agent.showLoading("图片处理中...")
                    // The image list is handed a DismissLoadingListener built on this object,
                    // paired with the loading shown just above.
                    shareImageList(
                        agent.context,
                        imageList.toList(),
                        DismissLoadingListener(this@CommonMaterialAgentBatchShare)
                    )
                    // Returning to the share label leaves only the run block, so refreshAllUI
                    // below still runs.
                    return@share
                }
                for (material in agent.mMaterialBeanList) {
                    // Only the first match is taken, and any other selected materials in this
                    // range stay selected.
                    if (material.isSelect && material.type in 3..7) {
                        //选中的要分享的素材
                        singleList.add(material)
                        material.isSelect = false
                        break
                    }
                }
                if (singleList.isEmpty()) {
                    ToastUtil.instance.show("请至少选择一个素材")
                    return@share
                }
                val bean = singleList.first()
                val context = agent.context
                when (bean.type) {
                    3 -> shareVideo(context, bean)
                    4 -> {
                        // The bitmap is built before loading starts; if it is null, a toast is
                        // shown and nothing is shared.
                        val bitmap = PosterMaker().makeBrandBitmap(context, bean.brandMini)
                        if (null == bitmap) {
                            ToastUtil.instance.show("生成失败")
                            return@share
                        }
                        agent.subscribeLoading {
                            shareBrandMini(
                                agent.context,
                                bean,
                                bitmap
                            )
                        }
                    }
                    5 -> agent.subscribeLoading {
                        shareBrandH5(
                            agent.context,
                            bean
                        )
                    }
                    6 -> {
                        // This works like type 4, but the bitmap comes from itemMini, and it is
                        // still passed to shareBrandMini.
                        val bitmap = PosterMaker().makeItemBitmap(context, bean.itemMini)
                        if (null == bitmap) {
                            ToastUtil.instance.show("生成失败")
                            return@share
                        }
                        agent.subscribeLoading {
                            shareBrandMini(
                                agent.context,
                                bean,
                                bitmap
                            )
                        }
                    }
                    7 -> agent.subscribeLoading {
                        shareItemH5(
                            agent.context,
                            bean
                        )
                    }
                }
            }
            agent.refreshAllUI()
        }
    }
}
