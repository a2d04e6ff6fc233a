// Stand-in for mojito (net.mikaelzero.mojito), the image viewer that no registry serves: the
// members the project calls. The viewer is a full-screen pager of the given pictures (or of what
// the project's content loaders show, such as videos), with the covers, progress, indicator and
// listeners the builder is given; a tap closes it. It has no zoom from the source view, no pinch
// zoom and no drag-to-close.
package net.mikaelzero.mojito

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import net.mikaelzero.mojito.interfaces.ActivityCoverLoader
import net.mikaelzero.mojito.interfaces.IIndicator
import net.mikaelzero.mojito.interfaces.IProgress
import net.mikaelzero.mojito.interfaces.OnMojitoListener
import net.mikaelzero.mojito.loader.FragmentCoverLoader
import net.mikaelzero.mojito.loader.InstanceLoader
import net.mikaelzero.mojito.loader.MultiContentLoader
import net.mikaelzero.mojito.ui.MojitoActivity

object Mojito {
    fun with(context: Context) = MojitoBuilder(context)
}

class MojitoBuilder internal constructor(private val context: Context) {
    internal var originUrls: List<String> = emptyList()
    internal var targetUrls: List<String> = emptyList()
    internal var position = 0
    internal var autoLoadTarget = true
    internal var activityCoverLoader: ActivityCoverLoader? = null
    internal var fragmentCoverLoader: InstanceLoader<FragmentCoverLoader>? = null
    internal var progressLoader: InstanceLoader<IProgress>? = null
    internal var multiContentLoader: MultiContentLoader? = null
    internal var onMojitoListener: OnMojitoListener? = null
    internal var indicator: IIndicator? = null

    /** The pictures: a thumbnail address and the full one for each page. */
    fun urls(originUrls: List<String>, targetUrls: List<String>) = apply {
        this.originUrls = originUrls
        this.targetUrls = targetUrls
    }

    fun position(position: Int) = apply { this.position = position }

    /** The view the pictures open from; the stand-in opens without a zoom from it. */
    fun views(view: View) = this

    /** False: picture pages show the thumbnail address instead of the full one. */
    fun autoLoadTarget(autoLoad: Boolean) = apply { autoLoadTarget = autoLoad }
    fun setActivityCoverLoader(loader: ActivityCoverLoader) = apply { activityCoverLoader = loader }
    fun setFragmentCoverLoader(loader: InstanceLoader<FragmentCoverLoader>) = apply { fragmentCoverLoader = loader }
    fun setProgressLoader(loader: InstanceLoader<IProgress>) = apply { progressLoader = loader }
    fun setMultiContentLoader(loader: MultiContentLoader) = apply { multiContentLoader = loader }
    fun setOnMojitoListener(listener: OnMojitoListener) = apply { onMojitoListener = listener }
    fun setIndicator(indicator: IIndicator) = apply { this.indicator = indicator }

    fun start() {
        MojitoActivity.builder = this
        val intent = Intent(context, MojitoActivity::class.java)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
