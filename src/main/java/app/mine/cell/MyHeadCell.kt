/*
 * Builds a single-section header that shows the user's avatar, nickname, current platform and
 * per-status order badges, and routes its taps to a MyHeadListener. onCreateView inflates the
 * binding and wires the clicks once. updateView rebinds the same view and pulls fresh data from
 * the listener on each call, so the listener is both the click target and the data source. Each
 * badge is reset to hidden before it can be shown again, so counts from an earlier bind never
 * linger.
 */
package app.mine.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pellalix.usercenter.R
import com.pellalix.usercenter.databinding.CellMyHeadBinding
import com.pellalix.viewmodel.business.model.UserInfoResultModel
import app.ext.statusBarHeight
import app.common.util.load
import app.common.util.setVisible
import app.platform.PlatformConfig
import app.view.cell.NiViewCell

class MyHeadCell(context: Context, private val listener: MyHeadListener) : NiViewCell(context) {

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val viewBinding = CellMyHeadBinding.inflate(LayoutInflater.from(context), parent, false)
        // The status bar spacer is sized to the status bar height so the header content starts
        // below it.
        viewBinding.statusBar.layoutParams =
            viewBinding.statusBar.layoutParams.apply { height = statusBarHeight }
        viewBinding.containerPlatform.setOnClickListener { listener.choosePlatform() }
        // Each button passes a fixed index: btnAllOrders passes 0 and btnAfterSales passes 5,
        // while btnOther passes 6. The listener keys off the number, not the button.
        viewBinding.btnAllOrders.setOnClickListener { listener.onOrderItemClick(0) }
        viewBinding.btnWaitPay.setOnClickListener { listener.onOrderItemClick(1) }
        viewBinding.btnWaitDeliver.setOnClickListener { listener.onOrderItemClick(2) }
        viewBinding.btnOther.setOnClickListener { listener.onOrderItemClick(6) }
        viewBinding.btnMark.setOnClickListener { listener.onOrderItemClick(3) }
        viewBinding.btnDeliver.setOnClickListener { listener.onOrderItemClick(4) }
        viewBinding.btnAfterSales.setOnClickListener { listener.onOrderItemClick(5) }
        return viewBinding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, position: Int, parent: ViewGroup?) {
        view?.let {
            val viewBinding = CellMyHeadBinding.bind(it)
            val userInfo = listener.getUserInfo()?.item
            // The platform picker shows only when there is user info and more than one platform. A
            // getAvailablePlatform() of 2 shows it, while 1 or 0 hides it.
            viewBinding.containerPlatform.setVisible(userInfo != null && listener.getAvailablePlatform() > 1)
            // Badges start hidden on each rebind. With no user info, the nickname and platform name
            // are cleared and the avatar is the layout's default.
            viewBinding.tvDfkCount.visibility = View.INVISIBLE
            viewBinding.tvDfhCount.visibility = View.INVISIBLE
            viewBinding.tvJhzCount.visibility = View.INVISIBLE
            viewBinding.tvYfhCount.visibility = View.INVISIBLE
            viewBinding.tvShCount.visibility = View.INVISIBLE
            if (userInfo == null) {
                viewBinding.tvPlatform.text = ""
                viewBinding.tvNickname.text = ""
                viewBinding.ivAvatar.load(null, R.drawable.icon_mrtx, R.drawable.icon_mrtx)
            }
            userInfo?.let { item ->
                viewBinding.tvPlatform.text = PlatformConfig.instance.getCurrent().name
                // A null avatar is passed as an empty string. Here the image is drawn as a circle,
                // unlike the default avatar above.
                viewBinding.ivAvatar.load(item.avatar ?: "", isCircle = true)
                viewBinding.tvNickname.text = item.nickname ?: ""
                // With no order_num, every badge stays hidden from the reset above.
                item.order_num?.let { order ->
                    (order.waitPay?.toIntOrNull() ?: 0).also { count ->
                        if (count > 0) {
                            viewBinding.tvDfkCount.text = count.toString()
                            viewBinding.tvDfkCount.visibility = View.VISIBLE
                        } else viewBinding.tvDfkCount.visibility = View.INVISIBLE
                    }
                    (order.waitDeliver?.toIntOrNull() ?: 0).also { count ->
                        if (count > 0) {
                            viewBinding.tvDfhCount.text = count.toString()
                            viewBinding.tvDfhCount.visibility = View.VISIBLE
                        } else viewBinding.tvDfhCount.visibility = View.INVISIBLE
                    }
                    (order.mark?.toIntOrNull() ?: 0).also { count ->
                        if (count > 0) {
                            viewBinding.tvJhzCount.text = count.toString()
                            viewBinding.tvJhzCount.visibility = View.VISIBLE
                        } else viewBinding.tvJhzCount.visibility = View.INVISIBLE
                    }
                    (order.deliver?.toIntOrNull() ?: 0).also { count ->
                        if (count > 0) {
                            viewBinding.tvYfhCount.text = count.toString()
                            viewBinding.tvYfhCount.visibility = View.VISIBLE
                        } else viewBinding.tvYfhCount.visibility = View.INVISIBLE
                    }
                    (order.afterSales?.toIntOrNull() ?: 0).also { count ->
                        if (count > 0) {
                            viewBinding.tvShCount.text = count.toString()
                            viewBinding.tvShCount.visibility = View.VISIBLE
                        } else viewBinding.tvShCount.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    override fun getSectionCount(): Int {
        return 1
    }

    interface MyHeadListener {

        fun choosePlatform()

        fun onOrderItemClick(jumpIndex: Int)

        fun getAvailablePlatform(): Int

        /**
         * May return null, which puts the header in its empty state, with cleared text and a
         * hidden platform picker.
         */
        fun getUserInfo(): UserInfoResultModel?
    }
}
