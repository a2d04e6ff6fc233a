/*
 * Image span holding a callback; onClick passes the given view to it.
 */
package app.common.util

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import android.view.View

internal class ClickableImageSpan(drawable: Drawable, val block: (View) -> Unit) :
    ImageSpan(drawable) {
    fun onClick(view: View) {
        block.invoke(view)
    }
}
