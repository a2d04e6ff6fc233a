/*
 * Runs as a coroutine background job that starts the marketing category-tab, dynamic-config and,
 * for logged-in sessions, user-info requests in parallel on the IO dispatcher, then reports
 * success; the responses are discarded.
 */
package com.pellalix.viewmodel.business.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.util2.config.DynamicConfigRequest
import app.session.UserSessionManager
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.api.marketing.MarketingApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

/**
 * 描述: 预热工作
 */
class PreloadingWork(appContext: Context, workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // withContext returns only after every async child started inside it completes, and a
        // failing child cancels the rest and rethrows here.
        val list = withContext(Dispatchers.IO) {
            // Read once before launching, so login state fixes whether two or three requests
            // start.
            val isLoggedIn = UserSessionManager.isLoggedIn()
            val jobs = mutableListOf<Deferred<Any?>>()
            jobs.add(async { MarketingApi.instance.getCategoryTab() })
            // The user config is only requested for logged-in users
            if (isLoggedIn) {
                jobs.add(async {
                    UserCenterApi.instance.getUserInfo(
                        DynamicConfigRequest(needEncss = true)
                    )
                })
            }
            jobs.add(async {
                UserCenterApi.instance.getDynamicConfig(
                    DynamicConfigRequest(needEncss = true)
                )
            })
            jobs
        }
        // The jobs have already finished here, so this returns at once with values that are
        // ignored.
        list.awaitAll()
        // Reached only when no request threw.
        return Result.success()
    }

}
