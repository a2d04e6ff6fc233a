// A plain stand-in for EasyPhotos' picker screen (see com.huantansheng.easyphotos.EasyPhotos): it
// opens the platform's picture picker and returns the pictures chosen there as EasyPhotos does,
// a list of Photo under "keyOfEasyPhotosResult".
package com.huantansheng.easyphotos.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.huantansheng.easyphotos.models.album.entity.Photo

class EasyPhotosActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(EXTRA_COUNT, 1) > 1)
        startActivityForResult(pick, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val photos = ArrayList<Photo>()
        val clip = data?.clipData
        if (clip != null) {
            for (i in 0 until minOf(clip.itemCount, intent.getIntExtra(EXTRA_COUNT, 1))) photos += Photo(clip.getItemAt(i).uri)
        } else {
            data?.data?.let { photos += Photo(it) }
        }
        if (resultCode == RESULT_OK && photos.isNotEmpty()) {
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos))
        }
        finish()
    }

    companion object {
        const val EXTRA_COUNT = "count"
    }
}
