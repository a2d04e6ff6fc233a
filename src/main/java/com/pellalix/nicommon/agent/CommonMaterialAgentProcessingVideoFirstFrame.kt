/*
 * Fills in missing first frames for type-3 materials by decoding each one on the IO dispatcher,
 * storing it on the bean, then notifying the host cell manager on the main dispatcher.
 */
package com.pellalix.nicommon.agent

import android.media.MediaMetadataRetriever
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CommonMaterialAgent.loadVideoFirstFrames() {
    // Loops over a copy, so changes to mMaterialBeanList while this suspends cannot disturb the
    // iteration.
    for (bean in ArrayList(mMaterialBeanList)) {
        if (3 == bean.type && bean.video.firstVideoFrame == null) {
            try {
                val b = withContext(Dispatchers.IO) {
                    val mediaMetadataRetriever =
                        getMediaMetadataRetriever(bean.video.material)
                    // The time is in microseconds, so this asks for the frame closest to 1 ms; a
                    // null retriever gives a null frame.
                    mediaMetadataRetriever?.getFrameAtTime(1000L, MediaMetadataRetriever.OPTION_CLOSEST)

                }
                if (b != null) {
                    bean.video.firstVideoFrame = b
                    // Notifies once for each frame found.
                    withContext(Dispatchers.Main) {
                        hostCellManager?.notifyCellChanged()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
