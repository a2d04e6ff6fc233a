// A plain stand-in for the Flutter engine's method channels (io.flutter.plugin.common). No Dart
// runs: the Dart side of a channel is whoever calls BinaryMessenger.invokeFromDart, whose call
// reaches the handler that the app set and gets the handler's answer through its Result; the app's
// invokeMethod calls find no Dart handler and end in notImplemented.
package io.flutter.plugin.common

class BinaryMessenger {
    private val platformHandlers = HashMap<String, MethodChannel.MethodCallHandler>()

    internal fun setPlatformHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) platformHandlers.remove(channel) else platformHandlers[channel] = handler
    }

    /** Calls a method on the app's side of a channel, as Dart code does. */
    fun invokeFromDart(channel: String, call: MethodCall, result: MethodChannel.Result) {
        platformHandlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
    }
}

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    /** The value under key when the arguments are a map (null when there are none). */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setPlatformHandler(name, handler)

    fun invokeMethod(method: String, arguments: Any?, callback: Result) = callback.notImplemented()

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }
}
