// A plain stand-in for the registrant that the Flutter build generates (io.flutter.plugins): it
// lists the app's Dart plugins, and the stand-in engine has none to register.
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
    }
}
