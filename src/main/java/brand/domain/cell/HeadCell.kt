/*
 * Shows a brand header whose background image is cropped at load time and whose logo, title and
 * info are placed in proportion to the view width. onCreateView starts loading the background with
 * HeadLogoLoadListener, which crops the bitmap, sets it on ivBg and resizes and repositions the
 * logo, title and info. updateView then fills the logo, title and info from listener.headModel.
 * With a null headModel, the cell reports no sections and updateView does nothing.
 */
package brand.domain.cell

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellBrandDomainPurpleHeadBinding
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.BrandDomainHeadModel
import app.common.util.load
import app.common.util.loadWithListener
import app.placeorder.colors.DensityUtil
import com.dianping.shield.viewcell.BaseViewCell
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams

/**
 * Header with background, logo, title and info, taken from listener.headModel.
 */
class HeadCell(context: Context, private val listener: HeadCellListener) : BaseViewCell(context) {

    interface HeadCellListener {
        val headModel: BrandDomainHeadModel?
    }

    override fun getSectionCount(): Int {
        return if (listener.headModel == null) 0 else 1
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        with(CellBrandDomainPurpleHeadBinding.inflate(LayoutInflater.from(context), parent, false)) {
            ivBg.loadWithListener(R.drawable.bg_brand_domain_head, listener = HeadLogoLoadListener(this))

            return root
        }
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) {
            return
        }
        listener.headModel?.also { model ->
            with(CellBrandDomainPurpleHeadBinding.bind(view)) {
                LogUtil.instance.logMessage("updateView: bg size : ${ivBg.width} / ${ivBg.height}")
                ivLogo.load(model.logoUrl, radius = DensityUtil.dpToPx(8).toFloat())
                tvTitle.text = model.title
                tvInfo.text = model.info
            }
        }
    }

    /**
     * Glide listener that holds the binding so it can lay out the header when the background
     * bitmap arrives. Both callbacks return true, which in Glide means the target is not updated.
     * The image is therefore shown only through setImageBitmap here, and on failure the target
     * applies nothing.
     */
    class HeadLogoLoadListener(
        private val binding: CellBrandDomainPurpleHeadBinding
    ) : RequestListener<Bitmap> {

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            resource?.also {
                // Crop the background, then place logo, title and info scaled from a 750px-wide design
                val cutHeight = (it.width * 0.74f).toInt()
                val cutBitmap = Bitmap.createBitmap(it, 0, 0, it.width, cutHeight)

                binding.ivBg.setImageBitmap(cutBitmap)

                // Scales design pixels to the view's actual width. With ivBg 375px wide, cutScale
                // is 0.5, which gives a 69px square logo 57px from the top, the title at 146px and
                // the info at 224px.
                val cutScale = binding.ivBg.width / 750f
                val logoSize = 138 * cutScale
                val logoMarginTop = 115 * cutScale
                binding.ivLogo.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    height = logoSize.toInt()
                    width = height
                    topMargin = logoMarginTop.toInt()
                }

                binding.tvTitle.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = (293 * cutScale).toInt()
                }

                binding.tvInfo.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = (449 * cutScale).toInt()
                }
            }

            return true
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
            return true
        }
    }
}
