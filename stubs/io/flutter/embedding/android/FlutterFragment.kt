// A plain stand-in for the Flutter engine's host views (io.flutter.embedding.android): no Dart
// runs and nothing is drawn. The fragment makes its FlutterEngine when it attaches and hands it to
// configureFlutterEngine, so the app's channels and their handlers are set up as in the app.
package io.flutter.embedding.android

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.flutter.embedding.engine.FlutterEngine

enum class RenderMode { surface, texture }

open class FlutterFragment : Fragment() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (flutterEngine == null) flutterEngine = FlutterEngine().also { configureFlutterEngine(it) }
    }

    /** An empty view where the engine would draw. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    /** How the engine would draw; nothing is drawn here. */
    open fun getRenderMode(): RenderMode = RenderMode.surface

    /** Called once with the new engine: plugins and channels are registered here. */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}

    /** Whether plugins would see the host activity; no plugin runs here. */
    open fun shouldAttachEngineToActivity(): Boolean = false
}

/** A host activity for Flutter screens; it shows nothing of its own. */
open class FlutterFragmentActivity : FragmentActivity()
