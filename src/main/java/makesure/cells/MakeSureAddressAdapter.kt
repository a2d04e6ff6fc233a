/*
 * Inflates the address cell, caches its two text views in an AddressHolder stored on the row
 * view's tag, and fills them with fixed text on each update. onViewCreatedFix2 must run before
 * updateView, since updateView finds the text views only through that tag.
 */
package makesure.cells

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.view.cell.NiViewCell
import com.pellalix.niplaceorder.R

class MakeSureAddressAdapter(context: Context) : NiViewCell(context) {

    override fun getLayoutResId(): Int {
        return R.layout.cell_make_sure_address
    }

    /**
     * updateView reads the holder from the view's tag rather than from this field, so each
     * recycled view keeps its own holder.
     */
    private lateinit var mHolderView: AddressHolder

    override fun onViewCreatedFix2(view: View, parent: ViewGroup?, viewType: Int) {
        super.onViewCreatedFix2(view, parent, viewType)
        val holder = AddressHolder()
        mHolderView = holder
        holder.mTvAddress = view.findViewById(R.id.tv_address)
        holder.mTvNameAndPhone = view.findViewById(R.id.tv_name_and_phone)
        // Putting the holder on the tag lets later updates reach both text views without repeating
        // findViewById.
        view.tag = holder
    }

    override fun updateView(
        contentView: View?,
        sectionPosition: Int,
        rowPosition: Int,
        parent: ViewGroup?
    ) {
        val tag = contentView?.tag
        // A null view, or a tag that is not an AddressHolder, leaves the view unchanged.
        if (tag is AddressHolder) {
            tag.mTvAddress.text = "示例街道8号样板公寓"
            tag.mTvNameAndPhone.text = "测试用户  100****0000"
        }
    }

    class AddressHolder {
        /**
         * 姓名+电话
         */
        lateinit var mTvNameAndPhone: AppCompatTextView

        /**
         * 地址
         */
        lateinit var mTvAddress: AppCompatTextView
    }
}
