/*
 * Captures UbtResponse<String> as a Gson TypeToken, keeping its generic argument past erasure.
 */
package com.obrerex.ubt

import com.google.gson.reflect.TypeToken
import ubt.sdk.core.event.UbtResponse

class EventResponseType : TypeToken<UbtResponse<String>>()
