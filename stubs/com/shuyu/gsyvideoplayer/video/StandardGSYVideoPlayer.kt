// A plain stand-in for GSYVideoPlayer's standard player (see GSYVideoView): its layout holds the
// thumbnail, the back button and the start button.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.shuyu.gsyvideoplayer.R
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

class StandardGSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GSYVideoView(context) {
    val thumbImageViewLayout: ViewGroup

    init {
        inflate(context, R.layout.video_layout_standard, this)
        thumbImageViewLayout = findViewById<ViewGroup>(R.id.thumb)!!
        findViewById<View>(R.id.start)!!.setOnClickListener(this)
    }

    fun setThumbImageView(view: View) {
        thumbImageViewLayout.removeAllViews()
        thumbImageViewLayout.addView(view)
    }
}
