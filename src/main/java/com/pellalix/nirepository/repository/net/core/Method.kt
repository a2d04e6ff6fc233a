package com.pellalix.nirepository.repository.net.core

/**
 * @param value String
 */
enum class Method(val value: String) {
    /**
     * Each value spells its constant's name; NiNetManager.get uses only GET.
     */
    GET("GET"), POST("POST")
}
