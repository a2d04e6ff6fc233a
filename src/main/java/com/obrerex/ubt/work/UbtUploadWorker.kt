/*
 * WorkManager job that sends the event payload from its "msgs" input to UbtNetHelper.reportEvent
 * and maps the outcome to a work result. Upload errors reported through the callbacks end the work
 * as a failure, while an exception thrown anywhere asks WorkManager to retry.
 */
package com.obrerex.ubt.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import ubt.log.UbtLog
import com.obrerex.ubt.UbtNetHelper
import kotlinx.coroutines.runBlocking

class UbtUploadWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        return try {
            // A missing key becomes an empty payload, which is still sent.
            val msgs = inputData.getString("msgs") ?: ""
            var result: Result? = null
            // Blocks the worker thread until one of the upload callbacks has set the result.
            runBlocking {
                UbtNetHelper.reportEvent(msgs, {
                    if (it.isSuccess()) {
                        result = Result.success()
                    } else {
                        result = Result.failure()
                    }
                }, {
                    result = Result.failure()
                })
            }
            // If no callback has set the result by the time runBlocking returns, the work counts
            // as failed.
            result ?: Result.failure()
        } catch (e: Exception) {
            UbtLog.log(e.stackTraceToString(), "UbtUploadWorker", true)
            Result.retry()
        }
    }
}
