// Stand-in for the Flutter engine (Flutter's embedding is not served by any registry here):
// an engine object that a host activity runs and that can be destroyed.
package io.flutter.embedding.engine

import android.content.Context

class FlutterEngine(val context: Context) {

    var isDestroyed = false
        private set

    fun destroy() {
        isDestroyed = true
    }
}
