// A plain stand-in for GSYVideoPlayer's option builder (see GSYVideoView): the player gets the
// address and the thumbnail; the playback options are the renderer's, which nothing here has.
package com.shuyu.gsyvideoplayer.builder

import android.view.View
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class GSYVideoOptionBuilder {
    private var url: String? = null
    private var thumb: View? = null

    fun setUrl(url: String?) = apply { this.url = url }
    fun setThumbImageView(view: View) = apply { thumb = view }
    fun setIsTouchWiget(enabled: Boolean) = this
    fun setShowPauseCover(show: Boolean) = this
    fun setRotateViewAuto(auto: Boolean) = this
    fun setLooping(looping: Boolean) = this
    fun setCacheWithPlay(cache: Boolean) = this
    fun setThumbPlay(thumbPlay: Boolean) = this
    fun setStartAfterPrepared(start: Boolean) = this

    fun build(player: StandardGSYVideoPlayer) {
        player.setUp(url)
        thumb?.let { player.setThumbImageView(it) }
    }
}
