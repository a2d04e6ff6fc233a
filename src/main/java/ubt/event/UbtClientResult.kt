/*
 * Gson maps the JSON key clientId into this nullable holder.
 */
package ubt.event

import com.google.gson.annotations.SerializedName

data class UbtClientResult(
        @SerializedName(value = "clientId")
        val clientId:String? =""
)
