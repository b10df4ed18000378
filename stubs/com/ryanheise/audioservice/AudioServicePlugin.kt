// Stand-in for the audio-service Flutter plugin's engine holder (not served by any registry here):
// getFlutterEngine(context) gets or creates the one shared Flutter engine and caches it under the id
// that getFlutterEngineId() returns.
package com.ryanheise.audioservice

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache

object AudioServicePlugin {

    private const val ENGINE_ID = "audio_service_engine"

    @JvmStatic
    fun getFlutterEngineId(): String = ENGINE_ID

    @JvmStatic
    @Synchronized
    fun getFlutterEngine(context: Context): FlutterEngine {
        val cached = FlutterEngineCache.get(ENGINE_ID)
        if (cached != null && !cached.isDestroyed) return cached
        return FlutterEngine(context.applicationContext).also { FlutterEngineCache.put(ENGINE_ID, it) }
    }
}
