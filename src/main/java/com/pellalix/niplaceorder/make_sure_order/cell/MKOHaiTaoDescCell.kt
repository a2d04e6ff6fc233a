/*
 * Shows one agreement row for cross-border orders. It has a description line, a colored agreement
 * sentence whose middle span opens the protocol dialog through the agent, and a tick icon. The
 * agreed state lives only in agent.hasAgree, shared by the cell and its click listener.
 * onCreateView builds the row and wires the listener. updateView re-syncs the icon from the agent
 * on each refresh. A tap flips the flag, redraws the icon and then notifies the agent.
 */
package com.pellalix.niplaceorder.make_sure_order.cell

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.placeorder.colors.ColorUtil
import app.view.cell.NiViewCell
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.MkoHaitaoDescCellBinding
import com.pellalix.niplaceorder.make_sure_order.agent.MKOHaiTaoDescAgent
import me.gujun.android.span.span

class MKOHaiTaoDescCell(context: Context, val agent: MKOHaiTaoDescAgent) :
    NiViewCell(context) {

    // Only shown for orders that contain cross-border goods
    override fun getSectionCount(): Int {
        // Returning 0 when agent.isHaitao is false means neither onCreateView nor updateView
        // produces a row.
        return if (agent.isHaitao) 1 else 0
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = MkoHaitaoDescCellBinding.inflate(LayoutInflater.from(context), parent, false)
        binding.root.setBackgroundColor(context.resources.getColor(R.color.colorF5F5F5))
        binding.ivAgree.setOnClickListener(AgreeClickListener(binding, this))
        binding.tvDesc.text = "订单包含跨境商品，请确认并勾选以下内容："
        binding.tvAgreement.apply {
            val agreement = span {
                span("我已阅读并同意") { textColor = ColorUtil.getColor(R.color.color999999) }
                span("《跨境商品购买须知》") {
                    textColor = ColorUtil.getColor(R.color.colorC82519)
                    onClick {
                        agent.showProtocolDialog()
                    }
                }
                span("，并已确认跨境消费剩余额度充足（每人每年上限26000人民币") {
                    textColor = ColorUtil.getColor(R.color.color999999)
                }
            }
            agreement.build()
            text = agreement
            // Without LinkMovementMethod the clickable span still renders but taps never reach its
            // onClick, so the protocol dialog could not open.
            movementMethod = LinkMovementMethod.getInstance()
        }
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view ?: return
        val binding = MkoHaitaoDescCellBinding.bind(view)
        // icon_moren means agreed and icon_mr means not agreed; this mapping must match the one in
        // AgreeClickListener.
        binding.ivAgree.setImageResource(if (agent.hasAgree) {
            R.drawable.icon_moren
        } else {
            R.drawable.icon_mr
        })
    }

    class AgreeClickListener(private val binding: MkoHaitaoDescCellBinding,
                             private val cell: MKOHaiTaoDescCell) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The flag is flipped first so the redrawn icon and updateSelectedStatus both see the
            // new value.
            cell.agent.hasAgree = !cell.agent.hasAgree
            binding.ivAgree.setImageResource(if (cell.agent.hasAgree) { R.drawable.icon_moren } else { R.drawable.icon_mr })
            cell.agent.updateSelectedStatus()
        }
    }
}
