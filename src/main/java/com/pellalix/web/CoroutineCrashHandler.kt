/*
 * Logs each uncaught exception from coroutines that carry it in their context and reports it to
 * Bugly through CrashReport.postCatchedException.
 */
package com.pellalix.web

import com.pellalix.viewmodel.business.log.LogUtil
import com.tencent.bugly.crashreport.CrashReport
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Registered under the CoroutineExceptionHandler key, so adding it to a context makes launch
 * deliver failures here.
 */
class CoroutineCrashHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogUtil.instance.logThrowable(exception)
        CrashReport.postCatchedException(exception)
    }

}
