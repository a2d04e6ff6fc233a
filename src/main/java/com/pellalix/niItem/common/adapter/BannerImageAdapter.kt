/*
 * Shows a banner of images given as strings, each page being one full-size ImageView with a
 * rounded image loaded into it.
 */
package com.pellalix.niItem.common.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.loadInside
import app.placeorder.colors.DensityUtil
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(val context: Context) : BannerAdapter<String, BannerImageAdapter.BannerViewHolder>(null) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(context)
        // -1 for both sizes is ViewGroup.LayoutParams.MATCH_PARENT, so each image view fills its
        // banner page.
        imageView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        // CENTER_INSIDE keeps the whole image visible, scaling it down without cropping.
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder?, data: String?, position: Int, size: Int) {
        // The ?. calls skip binding when the holder is null; a null data string is still passed on
        // to loadInside.
        holder?.imageView?.loadInside(data, radius = DensityUtil.dpToPxF(4), width = 700)
    }

    inner class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

}
