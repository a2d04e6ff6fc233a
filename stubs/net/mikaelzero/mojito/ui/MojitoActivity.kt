// Stand-in for mojito's viewer screen and page (see net.mikaelzero.mojito.Mojito).
package net.mikaelzero.mojito.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import net.mikaelzero.mojito.MojitoBuilder
import net.mikaelzero.mojito.R
import net.mikaelzero.mojito.bean.FragmentConfig
import net.mikaelzero.mojito.impl.DefaultImageLoadFactory
import net.mikaelzero.mojito.interfaces.IMojitoFragment
import net.mikaelzero.mojito.interfaces.OnMojitoViewCallback
import net.mikaelzero.mojito.loader.ContentLoader
import net.mikaelzero.mojito.loader.OnLongTapCallback
import net.mikaelzero.mojito.loader.OnTapCallback

/** AppCompat, since content loaders may follow its lifecycle. */
class MojitoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = builder ?: return finish()
        setContentView(R.layout.activity_mojito)
        val root = findViewById<FrameLayout>(R.id.mojito_root)!!
        val pager = findViewById<ViewPager>(R.id.mojito_pager)!!
        val total = config.targetUrls.size
        config.activityCoverLoader?.attach(this, root)
        config.indicator?.attach(root)
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = total
            override fun getItem(position: Int): Fragment = ImageMojitoFragment().apply {
                val origin = config.originUrls.getOrElse(position) { config.targetUrls[position] }
                arguments = Bundle().apply {
                    putParcelable(KEY_FRAGMENT_PARAMS, FragmentConfig(origin, config.targetUrls[position], position, config.autoLoadTarget))
                }
            }
        }
        pager.currentItem = config.position
        fun pageChange(position: Int) {
            config.activityCoverLoader?.pageChange(position, total)
            config.indicator?.pageChange(position, total)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = pageChange(position)
        })
        pageChange(pager.currentItem)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) builder = null
    }

    companion object {
        internal var builder: MojitoBuilder? = null
    }
}

const val KEY_FRAGMENT_PARAMS = "KEY_FRAGMENT_PARAMS"

class ImageMojitoFragment : Fragment(), IMojitoFragment {
    private var loader: ContentLoader? = null

    override fun providerContext(): Fragment = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        val builder = MojitoActivity.builder ?: return frame
        val config = requireArguments().getParcelable<FragmentConfig>(KEY_FRAGMENT_PARAMS)!!
        val position = config.position
        val multi = builder.multiContentLoader
        val picture = multi?.providerEnableTargetLoad(position) ?: true
        val progress = if (picture) builder.progressLoader?.providerInstance() else null
        val loader = (multi?.providerLoader(position) ?: DefaultImageLoadFactory()).newContentLoader()
        this.loader = loader
        progress?.attach(position, frame)
        progress?.onStart(position)
        val target = if (picture && !config.autoLoadTarget) null else config.targetUrl
        loader.init(requireActivity(), config.originUrl, target, object : OnMojitoViewCallback {
            override fun onLoadFinish() {
                progress?.onFinish(position)
            }
        })
        frame.addView(loader.providerView(), 0, FrameLayout.LayoutParams(-1, -1))
        loader.onTapCallback(object : OnTapCallback {
            override fun onTap(view: View, x: Float, y: Float) {
                // Closes at once, whereas mojito's viewer first animates the picture back to the
                // view it opened from and then finishes.
                loader.beginBackToMin(true)
                activity?.finish()
            }
        })
        loader.onLongTapCallback(object : OnLongTapCallback {
            override fun onLongTap(view: View, x: Float, y: Float) {
                builder.onMojitoListener?.onLongClick(activity, view, x, y, position)
            }
        })
        builder.fragmentCoverLoader?.providerInstance()?.attach(this, false)?.let { frame.addView(it) }
        // Called as soon as the view is built, since nothing animates the opening; mojito calls it
        // when its open animation ends.
        loader.loadAnimFinish()
        return frame
    }

    override fun onResume() {
        super.onResume()
        loader?.pageChange(false)
    }

    override fun onPause() {
        loader?.pageChange(true)
        super.onPause()
    }
}
