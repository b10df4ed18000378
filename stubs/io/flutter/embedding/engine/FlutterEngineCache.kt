// Stand-in for Flutter's engine cache: engines kept alive under an id, shared by the plugin and the host activity.
package io.flutter.embedding.engine

object FlutterEngineCache {

    private val engines = HashMap<String, FlutterEngine>()

    fun get(id: String): FlutterEngine? = engines[id]

    fun put(id: String, engine: FlutterEngine) {
        engines[id] = engine
    }
}
