/*
 * Ignores taps; set on the non-agent right button in snap-up mode.
 */
package app.productdetail.buttonbar

import android.view.View

object NoOpClickEight : View.OnClickListener { override fun onClick(v: View?) {} }
