/*
 * Supplies pages to a banner carousel from a list of URLs, where each page is either a plain
 * full-size image or a video cover layout. The injected VideoPositionChecker decides the view
 * type, and it is queried with the real data index rather than the carousel position.
 * onCreateHolder builds the matching holder, and onBindView loads the URL into the image or the
 * cover at a 700 width.
 */
package com.pellalix.niItem.product_detail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.niitem.R
import com.youth.banner.adapter.BannerAdapter
import app.common.util.load

class ProductDetailBannerAdapter(
    private val context: Context,
    mDatas: List<String>,
    private val transform: VideoPositionChecker
) : BannerAdapter<String, RecyclerView.ViewHolder>(mDatas) {

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: String, position: Int, size: Int) {
        if (holder == null) return
        when (holder) {
            is PDBannerVideoHolder -> holder.cover.load(data, resizeWidth = 700)
            is PDBannerViewHolder -> holder.imageView.load(data, resizeWidth = 700)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // getRealPosition maps the carousel position back to the data index, so isVideo is asked
        // about the same item that onBindView receives. Type 1 means a video page and 0 means an
        // image.
        return if (transform.isVideo(getRealPosition(position))) 1 else 0
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            // The layout is inflated with no parent, so its layout params are set by hand below to
            // fill the page.
            val view = LayoutInflater.from(context).inflate(R.layout.item_video_banner, null)
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            PDBannerVideoHolder(view)
        } else {
            // Image pages are built in code with no layout file and are center-cropped to fill the
            // page.
            val imageView = ImageView(context)
            imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            PDBannerViewHolder(imageView)
        }
    }

    inner class PDBannerViewHolder(var imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    inner class PDBannerVideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cover: ImageView = view.findViewById(R.id.iv_cover)
    }

    interface VideoPositionChecker {
        fun isVideo(position: Int): Boolean
    }
}
