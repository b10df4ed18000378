// Stand-in for Flutter's method channel (Flutter's embedding is not served by any registry here):
// a named channel whose calls go to the Dart side; with no Dart code here, each call is kept in
// [invocations], in order, for whoever plays the Dart side.
package io.flutter.plugin.common

class MethodChannel(val name: String) {

    class Invocation(val method: String, val arguments: Any?)

    val invocations = mutableListOf<Invocation>()

    fun invokeMethod(method: String, arguments: Any?) {
        invocations.add(Invocation(method, arguments))
    }
}
