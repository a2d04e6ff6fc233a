/*
 * Ignores taps; set on the non-agent right button in standard mode.
 */
package app.productdetail.buttonbar

import android.view.View

object NoOpClickFour : View.OnClickListener { override fun onClick(v: View?) {} }
