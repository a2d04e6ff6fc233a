// A plain stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a video renderer that no
// registry serves: nothing is decoded or drawn. The player keeps the state that the app reads
// (normal, playing, paused) as its start button and calls move it, and shows the thumbnail.
package com.shuyu.gsyvideoplayer.video.base

import android.content.Context
import android.view.View
import android.widget.FrameLayout

abstract class GSYVideoView(context: Context) : FrameLayout(context), View.OnClickListener {
    var currentState = CURRENT_STATE_NORMAL
        protected set
    protected var url: String? = null

    fun setUp(url: String?) {
        this.url = url
    }

    /** The start button: plays from the start, pauses, or resumes. */
    override fun onClick(v: View?) {
        when (currentState) {
            CURRENT_STATE_NORMAL -> if (url != null) currentState = CURRENT_STATE_PLAYING
            CURRENT_STATE_PLAYING -> onVideoPause()
            CURRENT_STATE_PAUSE -> onVideoResume()
        }
    }

    fun onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) currentState = CURRENT_STATE_PAUSE
    }

    fun onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) currentState = CURRENT_STATE_PLAYING
    }

    fun onVideoReset() {
        currentState = CURRENT_STATE_NORMAL
    }

    fun release() {
        currentState = CURRENT_STATE_NORMAL
    }

    companion object {
        const val CURRENT_STATE_NORMAL = 0
        const val CURRENT_STATE_PLAYING = 2
        const val CURRENT_STATE_PAUSE = 5
    }
}
