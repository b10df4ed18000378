// Stand-in for the audio-service Flutter plugin's engine holder (not served by any registry here):
// B(context) gets or creates the one shared Flutter engine and caches it under the id that C() returns.
package com.ryanheise.audioservice

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache

object a_2 {

    private const val ENGINE_ID = "audio_service_engine"

    @JvmStatic
    fun C(): String = ENGINE_ID

    @JvmStatic
    @Synchronized
    fun B(context: Context): FlutterEngine {
        val cached = FlutterEngineCache.get(ENGINE_ID)
        if (cached != null && !cached.isDestroyed) return cached
        return FlutterEngine(context.applicationContext).also { FlutterEngineCache.put(ENGINE_ID, it) }
    }
}
