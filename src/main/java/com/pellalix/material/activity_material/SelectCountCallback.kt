package com.pellalix.material.activity_material

import androidx.appcompat.widget.AppCompatTextView
import r.g.b

class SelectCountCallback<T>(private val selectCountView: AppCompatTextView) : b<Any> {

    /**
     * Only String values replace the label text; anything else, including null, is ignored.
     */
    override fun call(value: Any?) {
        (value as? String)?.let { selectCountView.text = it }
    }
}
