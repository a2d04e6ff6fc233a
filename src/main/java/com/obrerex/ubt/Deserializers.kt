package com.obrerex.ubt

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import ubt.event.UbtClientResult
import ubt.sdk.core.event.UbtResponse

/** The tracking server's answer to a client report. */
internal class ClientDeserializer(private val gson: Gson) : ResponseDeserializable<UbtResponse<UbtClientResult>> {
    override fun deserialize(content: String): UbtResponse<UbtClientResult> = gson.fromJson(content, ClientResponseType().type)
}

/** The tracking server's answer to an event upload. */
internal class EventDeserializer(private val gson: Gson) : ResponseDeserializable<UbtResponse<String>> {
    override fun deserialize(content: String): UbtResponse<String> = gson.fromJson(content, EventResponseType().type)
}
