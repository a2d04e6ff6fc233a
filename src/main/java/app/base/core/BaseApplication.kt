package app.base.core

import android.app.Application

/** The base module's Application, which the app's Application extends. */
open class BaseApplication : Application()
