// Stand-in for the synthetic views that the Kotlin Android Extensions plugin (no longer made)
// gave fragment_burst_details: the ones the app reads, each a findViewById on the fragment's view.
package kotlinx.android.synthetic.main.fragment_burst_details

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.allen.library.shape.ShapeLinearLayout
import com.evdalin.partner.R

val Fragment.ll_float get() = requireView().findViewById<ShapeLinearLayout>(R.id.ll_float)
val Fragment.tv_item_details get() = requireView().findViewById<AppCompatTextView>(R.id.tv_item_details)
val Fragment.tv_forward_item get() = requireView().findViewById<AppCompatTextView>(R.id.tv_forward_item)
