// Stand-in for the synthetic views that the Kotlin Android Extensions plugin (no longer made)
// gave item_selected_shared_line: the ones the app reads, each a findViewById on the row's view.
package kotlinx.android.synthetic.main.item_selected_shared_line.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evdalin.partner.R

val View.iv_select get() = findViewById<ImageView>(R.id.iv_select)
val View.iv_logo get() = findViewById<ImageView>(R.id.iv_logo)
val View.iv_status get() = findViewById<ImageView>(R.id.iv_status)
val View.tv_title get() = findViewById<TextView>(R.id.tv_title)
val View.tv_price get() = findViewById<TextView>(R.id.tv_price)
val View.tv_commission get() = findViewById<TextView>(R.id.tv_commission)
