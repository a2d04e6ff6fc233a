/*
 * Draws an overlay bar on each viewer page with download and share buttons. attach returns no view
 * for hidden pages and otherwise inflates the bar. Download requests storage permissions, then
 * reads the page's FragmentConfig from the fragment arguments and reports its position to
 * listener.onDownload. Share appears only for a logged-in user whose target URL looks like an
 * image. After permissions are granted, it sends that URL to ShareService. The drag and release
 * callbacks do nothing.
 */
package com.teldavio.nideextension.mojito

import android.Manifest
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import app.banner.media.preview.BannerMediaCallback
import app.placeorder.colors.requestPermissions
import app.session.UserSessionManager
import app.share2.ShareService
import com.pellalix.share.bean.ShareParams
import com.pellalix.viewmodel.business.log.LogUtil
import com.teldavio.nideextension.databinding.DownloadFragmentCoverBinding
import net.mikaelzero.mojito.interfaces.IMojitoFragment
import net.mikaelzero.mojito.loader.FragmentCoverLoader
import net.mikaelzero.mojito.bean.FragmentConfig
import net.mikaelzero.mojito.ui.ImageMojitoFragment

class NiMojitoFragmentCover(val listener: BannerMediaCallback, val showBottomBar: Boolean) : FragmentCoverLoader {
    override fun attach(iMojitoFragment: IMojitoFragment, isHidden: Boolean): View? {
        if (isHidden)
            return null
        // providerContext() gives the page fragment, and its context inflates the binding.
        val binding =
            DownloadFragmentCoverBinding.inflate(LayoutInflater.from(iMojitoFragment.providerContext()?.context))

        // The bar is shown only when showBottomBar is true, and its buttons get listeners only
        // when providerContext() returns an ImageMojitoFragment.
        if (showBottomBar) {
            (iMojitoFragment.providerContext() as? ImageMojitoFragment)?.let { imojitoFragment ->
                binding.btnDownload.setOnClickListener {
                    LogUtil.instance.logMessage("attach: download")
                    requestPermissions(imojitoFragment.requireContext(),
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        // With no arguments, the permission callback does nothing.
                        val arguments = imojitoFragment.arguments
                        if (arguments != null) {
                            // Reads the same "KEY_FRAGMENT_PARAMS" entry that the share URL is
                            // taken from below.
                            val config = arguments.getParcelable<Parcelable>("KEY_FRAGMENT_PARAMS")!! as FragmentConfig
                            this.listener.onDownload(
                                imojitoFragment.requireContext(),
                                config.position
                            )
                        }
                    }
                }
                // Falls back to an empty string when the arguments or the config are missing.
                val url =
                    imojitoFragment.arguments?.getParcelable<FragmentConfig>("KEY_FRAGMENT_PARAMS")
                        ?.targetUrl ?: ""

                // contains, not endsWith, so "x.png?w=1" matches; the match is case sensitive, so
                // "x.JPG" does not and the button is gone. Logged-out users never see it.
                if (UserSessionManager.isLoggedIn() && (url.contains(".png") || url.contains(".jpg") || url.contains(
                        ".jpeg"
                    ))
                ) {
                    binding.btnShare.visibility = View.VISIBLE
                } else {
                    binding.btnShare.visibility = View.GONE
                }

                // The listener is set even while the button is GONE.
                binding.btnShare.setOnClickListener {
                    LogUtil.instance.logMessage("attach: share")
                    requestPermissions(imojitoFragment.requireContext(),
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        // With an empty URL, granting permission shares nothing.
                        if (url.isNotEmpty())
                            ShareService().share(imojitoFragment.requireContext(), ShareParams().run {
                                sharePattern = 1
                                shareType = 1
                                shareImageUrl = url
                                this
                            })
                    }

                }
            }

            // The bar is made visible even when the cast failed and no button has a listener.
            binding.llBottom.visibility = View.VISIBLE
        } else {
            binding.llBottom.visibility = View.GONE
        }
        return binding.root
    }

    /**
     * Finger release, drag end and move leave the bar unchanged.
     */
    override fun fingerRelease(first: Boolean, second: Boolean) {}

    override fun dragEnd(first: Boolean, second: Boolean) {}

    override fun move(moveX: Float, moveY: Float) {}
}
