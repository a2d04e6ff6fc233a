/*
 * Adapts banner entities to the banner library's pages. Each page inflates an item binding, loads
 * the entity's image and forwards clicks to the cell listener.
 */
package com.pellalix.niItem.home_index.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.load
import com.pellalix.niItem.home_index.cell.HomeChildBannerCell
import com.pellalix.niitem.databinding.ItemBannerActivityBinding
import com.pellalix.viewmodel.business.api.marketing.model.BannerItemEntity
import com.youth.banner.adapter.BannerAdapter

class BannerActivityAdapter(private val cellListener: HomeChildBannerCell.Listener) :
    BannerAdapter<BannerItemEntity, BannerActivityAdapter.ViewHolder>(null) {


    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = ItemBannerActivityBinding.inflate(LayoutInflater.from(parent?.context), parent, false)
        return ViewHolder(view)
    }

    override fun onBindView(
        holder: ViewHolder?,
        data: BannerItemEntity?,
        position: Int,
        size: Int
    ) {
        // Binds nothing when the library passes a null entity or holder.
        if (data == null || holder == null) return
        val binding = holder.binding
        if (binding != null) {
            load {
                imageView = binding.ivImage
                // A null image URL is passed to the loader as an empty string.
                source = data.imageUrl?: ""
                ossWidth = 700
            }

            // The click listener is replaced on every bind, so it always reports the entity
            // currently shown on that page.
            binding.root.setOnClickListener {
                cellListener.onBannerClick(data)
            }
        }
    }


    class ViewHolder(val binding: ItemBannerActivityBinding) : RecyclerView.ViewHolder(binding.root)
}
