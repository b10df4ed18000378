// Stand-in for the Flutter host activity (Flutter's embedding is not served by any registry here).
// It does what the host does with a subclass's answers: runs the engine that provideFlutterEngine gives,
// or the one cached under getCachedEngineId(), destroys it with the activity only when
// shouldDestroyEngineWithHost() says so, and shows a plain view in place of the Flutter UI.
package io.flutter.embedding.android

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache

open class FlutterActivity : Activity() {

    var flutterEngine: FlutterEngine? = null
        private set

    /** The id of a cached engine to run, or null. */
    open fun getCachedEngineId(): String? = null

    /** Whether the engine is destroyed with this activity. */
    open fun shouldDestroyEngineWithHost(): Boolean = true

    /** The engine to run, or null to use the cached or a new one. */
    open fun provideFlutterEngine(context: Context): FlutterEngine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = provideFlutterEngine(this) ?: getCachedEngineId()?.let { FlutterEngineCache.get(it) } ?: FlutterEngine(this)
        setContentView(TextView(this).apply {
            text = "Flutter UI"
            gravity = Gravity.CENTER
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (shouldDestroyEngineWithHost()) flutterEngine?.destroy()
    }
}
