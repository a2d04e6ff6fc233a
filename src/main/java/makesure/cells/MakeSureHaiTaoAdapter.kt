/*
 * Inflates the overseas-purchase cell, keeps its single name text view in a HaiTaoHolder on the
 * view's tag, and sets fixed text on each update. The holder must be attached in onViewCreatedFix2
 * before updateView can find it.
 */
package makesure.cells

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.view.cell.NiViewCell
import com.pellalix.niplaceorder.R

class MakeSureHaiTaoAdapter(context: Context) : NiViewCell(context) {

    override fun getLayoutResId(): Int {
        return R.layout.cell_make_sure_hai_tao
    }

    private lateinit var mHolderView: HaiTaoHolder

    override fun onViewCreatedFix2(view: View, parent: ViewGroup?, viewType: Int) {
        super.onViewCreatedFix2(view, parent, viewType)
        val holder = HaiTaoHolder()
        mHolderView = holder
        // This lookup is done once per created view, and later updates reuse it through the tag.
        holder.mTvHtName = view.findViewById(R.id.tv_ht_name)
        view.tag = holder
    }

    override fun updateView(
        contentView: View?,
        sectionPosition: Int,
        rowPosition: Int,
        parent: ViewGroup?
    ) {
        val tag = contentView?.tag
        // Views with no tag or a different holder type are skipped without error.
        if (tag is HaiTaoHolder) {
            tag.mTvHtName.text = "海淘实名认证：张三"
        }
    }

    class HaiTaoHolder {
        lateinit var mTvHtName: AppCompatTextView
    }
}
