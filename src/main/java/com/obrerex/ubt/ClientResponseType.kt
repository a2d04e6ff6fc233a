/*
 * Captures UbtResponse<UbtClientResult> as a Gson TypeToken so its generic argument survives
 * erasure.
 */
package com.obrerex.ubt

import com.google.gson.reflect.TypeToken
import ubt.event.UbtClientResult
import ubt.sdk.core.event.UbtResponse

class ClientResponseType : TypeToken<UbtResponse<UbtClientResult>>()
