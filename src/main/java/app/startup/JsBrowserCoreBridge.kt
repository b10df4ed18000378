package app.startup

/**
 * Registry of the browser core bridge: the instance installed at startup.
 */
open class JsBrowserCoreBridge {
    companion object {
        @Volatile
        var instance: JsBrowserCoreBridge? = null
            private set

        fun install(instance: JsBrowserCoreBridge) {
            this.instance = instance
        }
    }
}
