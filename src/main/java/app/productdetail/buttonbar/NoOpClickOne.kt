/*
 * Ignores taps; set on the agent left button in standard mode.
 */
package app.productdetail.buttonbar

import android.view.View

object NoOpClickOne : View.OnClickListener { override fun onClick(v: View?) {} }
