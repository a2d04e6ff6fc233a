// Stand-in for androidx.viewbinding (the Android build's view binding runtime, not served here):
// the one interface that every binding class implements.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}
