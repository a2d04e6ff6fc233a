/*
 * Keeps the Application passed to init and hands out its application context, so init must run
 * before getAppContext.
 */
package app.context

import android.app.Application
import android.content.Context

object AppContext {
  private lateinit var mApplication: Application

  fun init(application: Application) = run { this.mApplication = application }

  fun getAppContext(): Context = mApplication.applicationContext
}
