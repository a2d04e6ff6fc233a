// Stand-in for EasyPhotos' picked photo (see com.huantansheng.easyphotos.EasyPhotos).
package com.huantansheng.easyphotos.models.album.entity

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class Photo(val uri: Uri) : Parcelable
