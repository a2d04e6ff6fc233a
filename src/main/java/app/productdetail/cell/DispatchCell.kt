/*
 * Renders one clickable address row from a DispatchListener: the address text is refreshed on each
 * bind, taps call selectedDispatchAddress, and getSectionCount decides whether the row appears.
 */
package app.productdetail.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.cell.NiViewCell
import com.pellalix.niitem.databinding.CellProductDetailDispatchBinding

/**
 * Dispatch address row, shown only while listener.isWph is true.
 */
class DispatchCell constructor(
        context: Context,
        val listener: DispatchListener
) : NiViewCell(context) {

    /**
     * The host exposes the address and the flag as properties, so every bind and every
     * section-count call reads their current values.
     */
    interface DispatchListener {
        val dispatchAddress: String
        fun selectedDispatchAddress()
        val isWph: Boolean
    }

    override fun getSectionCount(): Int {
        return if (listener.isWph) {
            1
        } else {
            0
        }
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val viewBinding = CellProductDetailDispatchBinding.inflate(LayoutInflater.from(context), parent, false)

        // The click listener is set once at inflation and calls back to the listener instead of
        // holding the address, so later address changes need no new handler.
        viewBinding.tvDispatch.setOnClickListener {
            listener.selectedDispatchAddress()
        }

        return viewBinding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view ?: return

        val viewBinding = CellProductDetailDispatchBinding.bind(view)
        // The text is replaced on every bind, so a reused view always shows the latest address.
        viewBinding.tvDispatch.text = listener.dispatchAddress
    }
}
