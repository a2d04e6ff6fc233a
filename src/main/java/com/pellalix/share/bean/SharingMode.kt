/*
 * Restricts share-kind integers to five distinct constants; annotating an Int with SharingMode
 * lets lint flag any other value.
 */
package com.pellalix.share.bean

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(SharingMode.IMAGE, SharingMode.LINK, SharingMode.APPLITS, SharingMode.POSTER, SharingMode.VIDEO)
annotation class SharingMode {
    companion object {
        const val IMAGE = 1
        const val LINK = 2
        const val APPLITS = 3
        const val POSTER = 4
        const val VIDEO = 5
    }
}
