/*
 * Holds one share menu entry: an int id, an int image and a name.
 */
package com.pellalix.share.bean

data class ShareMenuInfo(
        var id: Int,
        var image: Int,
        var name: String
)
