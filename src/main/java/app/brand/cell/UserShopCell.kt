/*
 * Shows a fixed layout, cell_user_shop, through getLayoutResId and does no binding work when the
 * view is created or updated.
 */
package app.brand.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.view.cell.NiViewCell
import com.pellalix.niitem.R

class UserShopCell(context: Context) : NiViewCell(context) {

    override fun getLayoutResId(): Int = R.layout.cell_user_shop

    override fun onViewCreated(view: View, parent: ViewGroup, viewType: Int) {
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {}
}
