/*
 * Forwards the given JsBrowserCoreBridge instance to JsBrowserCoreBridge.install.
 */
package app.startup

object StartupInitializer {
    fun initialize(instance: JsBrowserCoreBridge) {
        JsBrowserCoreBridge.install(instance)
    }
}
