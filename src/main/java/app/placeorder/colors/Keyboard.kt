/*
 * Hides the soft keyboard for each given view's window. The Fragment variant delegates to its
 * activity, so it throws if the fragment is not attached.
 */
package app.placeorder.colors

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

fun Context.hideSoftKeyboard(viewList: List<View>) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    viewList.forEach {
        imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

fun Fragment.hideSoftKeyboard(viewList: List<View>) {
    requireActivity().hideSoftKeyboard(viewList)
}
