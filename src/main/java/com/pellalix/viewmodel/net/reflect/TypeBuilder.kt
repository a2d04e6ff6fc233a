package com.pellalix.viewmodel.net.reflect

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Builds a parameterized type such as HttpResult<Model> for Gson, which cannot see generic
 * arguments through a class literal.
 */
class TypeBuilder private constructor(private val raw: Class<*>) {
    private val args = mutableListOf<Type>()

    fun addTypeParam(type: Type): TypeBuilder = apply { args.add(type) }

    fun build(): Type = TypeToken.getParameterized(raw, *args.toTypedArray()).type

    companion object {
        fun newInstance(raw: Class<*>) = TypeBuilder(raw)
    }
}
