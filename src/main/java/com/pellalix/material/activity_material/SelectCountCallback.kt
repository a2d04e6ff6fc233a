/*
 * Copies each String value onto the count text, ignoring values of any other type.
 */
package com.pellalix.material.activity_material

import androidx.appcompat.widget.AppCompatTextView
import rx.functions.Action1

class SelectCountCallback<T>(private val selectCountView: AppCompatTextView) : Action1<Any> {

    override fun call(value: Any?) {
        (value as? String)?.let { selectCountView.text = it }
    }
}
