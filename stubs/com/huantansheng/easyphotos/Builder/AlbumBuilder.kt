// A plain stand-in for EasyPhotos' builder (see com.huantansheng.easyphotos.EasyPhotos).
package com.huantansheng.easyphotos.Builder

import android.content.Intent
import androidx.fragment.app.Fragment
import com.huantansheng.easyphotos.ui.EasyPhotosActivity

class AlbumBuilder internal constructor(private val fragment: Fragment) {
    private var count = 1

    /** For the camera's output file, which the platform's picker doesn't need. */
    fun setFileProviderAuthority(authority: String) = this
    fun setCount(count: Int) = apply { this.count = count }

    /** The album's puzzle button; the platform's picker has none. */
    fun setPuzzleMenu(show: Boolean) = this

    fun start(requestCode: Int) {
        val intent = Intent(fragment.requireContext(), EasyPhotosActivity::class.java)
        fragment.startActivityForResult(intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count), requestCode)
    }
}
