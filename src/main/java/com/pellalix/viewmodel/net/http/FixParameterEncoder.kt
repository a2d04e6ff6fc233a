package com.pellalix.viewmodel.net.http

import com.github.kittinunf.fuel.core.FoldableRequestInterceptor
import com.github.kittinunf.fuel.core.interceptors.ParameterEncoder

/**
 * Fuel's own parameter encoder, under the name the app registers. FuelManager already runs
 * ParameterEncoder first, so here it finds the parameters encoded and cleared.
 */
object FixParameterEncoder : FoldableRequestInterceptor by ParameterEncoder
