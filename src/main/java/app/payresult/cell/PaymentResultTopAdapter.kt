/*
 * Renders the single top row of the payment result page. It picks a success or failure layout from
 * the agent's isSuccess flag and wires that layout's buttons to the agent's navigation and retry
 * actions.
 */
package app.payresult.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.view.cell.NiViewCell
import com.allen.library.SuperButton
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.payment_result.agent.PRTopAgent

/**
 * @Description: 上面的提示位置
 */
class PaymentResultTopAdapter(context: Context, val agent: PRTopAgent) : NiViewCell(context) {
    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        // Failure maps to type 1 and success to type 0; onCreateView treats every non-zero type as
        // failure.
        return if (!agent.isSuccess) {
            1
        } else 0
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {

        var view: View? = null
        when (viewType) {
            0 -> {
                view = createView2(R.layout.pr_top_success_cell, parent)
                view.findViewById<SuperButton>(R.id.bt_see_order).setOnClickListener { agent.jumpOrderList() }
                view.findViewById<SuperButton>(R.id.bt_home).setOnClickListener { agent.jumpHome() }
            }
            else -> {
                view = createView2(R.layout.pr_top_failed_cell, parent)
                view.findViewById<SuperButton>(R.id.bt_retry_pay).setOnClickListener { agent.payAgain() }
            }
        }
        return view
    }


    override fun getRowCount(sectionPosition: Int): Int {
        return 1
    }

    /**
     * Nothing is rebound here, so a view keeps the layout and listeners chosen at creation even if
     * isSuccess later changes.
     */
    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {

    }
}
