/*
 * A Parcelable reply whose toString renders a JSON object.
 */
package com.pellalix.web.alcedo.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import org.json.JSONObject

/**
 * 定义消息返回
 */
@Keep
@Parcelize
data class AlcedoResponse(val status: String,
                          val message: String = "",
                          val data: String = "{}"
) : Parcelable {
    override fun toString(): String {
        // status and message are quoted, but data is inserted raw and must already be JSON text;
        // the default gives an empty object.
        return "{\"status\":${JSONObject.quote(status)},\"message\":${JSONObject.quote(message)},\"data\":${data}}"
    }
}
