/*
 * Binds each KingModel into a grid cell by loading its image with a placeholder, showing its name,
 * and styling the label with the current app theme.
 */
package com.pellalix.niItem.home.adapter

import app.common.base.ext.load
import app.theme.AppThemeManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemKingKongBinding
import com.pellalix.viewmodel.business.model.KingModel

class ItemKingKongAdapter :
    BaseQuickAdapter<KingModel, BaseViewHolder>(R.layout.item_king_kong) {
    override fun convert(holder: BaseViewHolder, item: KingModel) {

        ItemKingKongBinding.bind(holder.itemView).run {
            ivImage.load(item.imageUrl, placeholder = true)
            tvText.text = item.name
            // When getCurrentTheme returns null, the safe call skips styling and the label keeps
            // its layout look.
            AppThemeManager.getCurrentTheme()?.applyTo(tvText)
        }
    }
}
