/*
 * Ignores taps; set on the non-agent left button in standard mode.
 */
package app.productdetail.buttonbar

import android.view.View

object NoOpClickThree : View.OnClickListener { override fun onClick(v: View?) {} }
