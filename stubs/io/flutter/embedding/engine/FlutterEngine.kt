// A plain stand-in for the Flutter engine (io.flutter.embedding.engine): no Dart runs; it holds
// the messenger that its method channels use (see io.flutter.plugin.common.BinaryMessenger).
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    val dartExecutor = BinaryMessenger()
}
