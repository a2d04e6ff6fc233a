/*
 * Ignores taps; set on the agent right button in standard mode.
 */
package app.productdetail.buttonbar

import android.view.View

object NoOpClickTwo : View.OnClickListener { override fun onClick(v: View?) {} }
