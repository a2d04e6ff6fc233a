/*
 * Renders the product's material section from the agent. An optional header shows the HTML
 * material description with a copy button, and each material image URL gets its own row. Rows load
 * their image at width 700. A tap opens a full-screen viewer over the whole image list, starting
 * at the tapped row. The viewer callback can download any image by its position in
 * agent.materialImgs and report the result with a toast.
 */
package com.pellalix.niItem.product_detail.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import app.common.util.loadInside
import app.common.util.setVisible
import app.util.copyToClipboard
import app.view.cell.NiViewCell
import app.media.MediaFiles
import app.api.FileDownloader
import app.banner.media.preview.BannerMediaCallback
import com.dianping.shield.node.cellnode.ShieldDisplayNode
import com.dianping.shield.node.cellnode.ViewAttachDetachInterface
import com.pellalix.niItem.product_detail.agent.ProductDetailContentAgent
import com.pellalix.niitem.databinding.CellProductDetailContentBinding
import com.pellalix.niitem.databinding.ItemProductImgMaterialBinding
import com.pellalix.popup.show_message.ToastUtil
import com.teldavio.nideextension.mojito.startMojito
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class ProductDetailContentCell(context: Context, val agent: ProductDetailContentAgent) : NiViewCell(context),
    ViewAttachDetachInterface {
    override fun getRowCount(sectionPosition: Int): Int {
        // One row per image URL, so an empty list shows no rows even when the header is present.
        return agent.materialImgs.size
    }

    override fun hasHeaderForSection(sectionPostion: Int): Boolean {
        // The header exists only when model is non-null, and onCreateHeaderView's non-null
        // assertion depends on that.
        return agent.model != null
    }

    override fun onCreateHeaderView(parent: ViewGroup?, headerViewType: Int): View {
        val binding = CellProductDetailContentBinding.inflate(LayoutInflater.from(context), parent, false).apply {
            ivCopy.setOnClickListener {
                // The model and description are read again at tap time because they may differ
                // from when the header was built.
                if (agent.model == null) {
                    return@setOnClickListener
                }

                val remark = agent.model!!.materialDescription
                if (remark.isNullOrEmpty()) {
                    return@setOnClickListener
                }

                // Copies the rendered text, not the raw description, so HTML tags parsed by
                // fromHtml are not included.
                val content = tvHtml.text.toString()
                if (copyToClipboard(content, context)) {
                    ToastUtil.instance.show("复制成功")
                }
            }

            // A null description counts as empty, which hides both the copy icon and the text
            // view.
            val remark = agent.model!!.materialDescription ?: ""
            ivCopy.setVisible(remark.isNotEmpty())
            if (remark.isNotEmpty()) {
                tvHtml.setVisible(true)
                tvHtml.text = HtmlCompat.fromHtml(remark, HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                tvHtml.setVisible(false)
            }
        }

        return binding.root.apply {
            // Replaces the inflated layout params so the header always fills the parent's width
            // and wraps its height.
            this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = ItemProductImgMaterialBinding.inflate(LayoutInflater.from(context), parent, false)
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) return
        ItemProductImgMaterialBinding.bind(view).apply {
            val rootView = root
            // Each row view is bound to the image URL at rowPosition.
            root.loadInside(agent.materialImgs[rowPosition], width = 700)
            val callback = object : BannerMediaCallback {
                override fun onPositionChanged(position: Int, total: Int) {
                    Timber.d("-----$position : $total")
                }

                // Downloads the image at the given position and adds it to the media store
                override fun onDownload(context: Context, position: Int) {
                    // The position comes from the viewer and indexes the same list that was passed
                    // to startMojito, read here at download time.
                    val url = agent.materialImgs[position]
                    val fileName = MediaFiles.buildCachePath(url)

                    // The download runs in GlobalScope, so it is not cancelled when the cell or
                    // its view goes away. The file is scanned only when the download reports
                    // success.
                    GlobalScope.launch {
                        val success = FileDownloader.download(url, fileName)
                        if (success) {
                            MediaFiles.scanFiles(context, listOf(fileName))
                            ToastUtil.instance.show("下载成功")
                        } else {
                            ToastUtil.instance.show("下载失败")
                        }
                    }
                }
            }
            root.setOnClickListener {
                // The same list is passed twice, and rowPosition is the start index, so the viewer
                // opens on the tapped image.
                rootView.startMojito(agent.materialImgs, agent.materialImgs, rowPosition, callback, true)
            }
        }
    }

    /**
     * No dividers are drawn around this cell's header or footer.
     */
    override fun hasBottomDividerForFooter(sectionPosition: Int): Boolean {
        return false
    }

    override fun hasBottomDividerForHeader(sectionPosition: Int): Boolean {
        return false
    }

    override fun hasTopDividerForHeader(sectionPosition: Int): Boolean {
        return false
    }

    /**
     * The attach and detach hooks deliberately do nothing.
     */
    override fun onViewAttachedToWindow(view: View?, position: Int, displayNode: ShieldDisplayNode?) {
    }

    override fun onViewDetachedFromWindow(view: View?, position: Int, displayNode: ShieldDisplayNode?) {
    }
}
