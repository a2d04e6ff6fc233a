package com.pellalix.viewmodel.net.http

import java.io.IOException

/**
 * Thrown before a request is sent while the device has no network.
 */
class UnlessNetWorkException(message: String = "网络未连接") : IOException(message)
