// A plain stand-in for EasyPhotos (com.huantansheng.easyphotos), a camera and album picker that no
// registry serves: it has no camera or album screens of its own. Both hand over to the platform's
// picture picker (see ui.EasyPhotosActivity), whose choice comes back as EasyPhotos' result.
package com.huantansheng.easyphotos

import androidx.fragment.app.Fragment
import com.huantansheng.easyphotos.Builder.AlbumBuilder
import com.huantansheng.easyphotos.engine.ImageEngine

object EasyPhotos {
    @JvmStatic
    fun createCamera(fragment: Fragment) = AlbumBuilder(fragment)

    /** The engine would draw the album's thumbnails, which the platform's picker draws here. */
    @JvmStatic
    fun createAlbum(fragment: Fragment, isShowCamera: Boolean, imageEngine: ImageEngine) = AlbumBuilder(fragment)
}
