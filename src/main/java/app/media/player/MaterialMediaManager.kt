package app.media.player

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

/** The video player of the material list that plays now, paused and released with the page. */
object MaterialMediaManager {
    var player: GSYVideoView? = null

    fun pause() {
        player?.onVideoPause()
    }

    fun resume() {
        player?.onVideoResume()
    }

    fun release() {
        player?.release()
        player = null
    }
}
