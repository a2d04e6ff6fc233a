/*
 * Shows one cross-border agreement row, but only when agent.isHaitao is true. The agreed state is
 * kept in agent.hasAgree rather than in the view. Tapping the image flips that flag, redraws the
 * image and asks the agent to update the selected status. updateView sets the image from the same
 * flag again when the view is rebound.
 */
package com.pellalix.niplaceorder.makeSureV2.cell

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.placeorder.colors.ColorUtil
import app.view.cell.NiViewCell
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.MkoHaitaoDescCellBinding
import com.pellalix.niplaceorder.makeSureV2.agent.MKOHaiTaoDescAgent
import me.gujun.android.span.span

class MKOHaiTaoDescCell(context: Context, val agent: MKOHaiTaoDescAgent): NiViewCell(context) {

    /**
     * Returning 0 hides the cell completely, so onCreateView is not reached for a section when
     * isHaitao is false.
     */
    override fun getSectionCount(): Int {
        if (agent.isHaitao) {
            return 1
        }
        return 0
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = MkoHaitaoDescCellBinding.inflate(LayoutInflater.from(context), parent, false)
        binding.root.setBackgroundColor(context.resources.getColor(R.color.colorF5F5F5))

        binding.ivAgree.setOnClickListener(AgreeClickListener(binding, this))

        binding.tvDesc.text = "订单包含跨境商品，请确认并勾选以下内容："

        // Only the middle span has an onClick, which calls agent.showProtocolDialog; clicks on it
        // are dispatched only because LinkMovementMethod is set below.
        binding.tvAgreement.text = run {
            span {
                span("我已阅读并同意") {
                    textColor = ColorUtil.getColor(R.color.color999999)
                }
                span("《跨境商品购买须知》") {
                    textColor = ColorUtil.getColor(R.color.colorC82519)
                    onClick {
                        agent.showProtocolDialog()
                    }
                }
                span("，并已确认跨境消费剩余额度充足（每人每年上限26000人民币") {
                    textColor = ColorUtil.getColor(R.color.color999999)
                }
            }.also { it.build() }
        }
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        return binding.root
    }

    class AgreeClickListener(val binding: MkoHaitaoDescCellBinding, val cell: MKOHaiTaoDescCell): View.OnClickListener {
        override fun onClick(v: View?) {
            // The flag is flipped first, because both the drawable choice and updateSelectedStatus
            // then read the new value; icon_moren means agreed and icon_mr means not agreed.
            cell.agent.hasAgree = !cell.agent.hasAgree
            binding.ivAgree.setImageResource(if (cell.agent.hasAgree) R.drawable.icon_moren else R.drawable.icon_mr)
            cell.agent.updateSelectedStatus()
        }
    }

    /**
     * Sets the image from agent.hasAgree so a bound view shows the agent's current state; a null
     * view is skipped.
     */
    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) return
        val binding = MkoHaitaoDescCellBinding.bind(view)
        binding.ivAgree.setImageResource(if (agent.hasAgree) R.drawable.icon_moren else R.drawable.icon_mr)
    }
}
