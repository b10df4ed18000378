package app.compat

/**
 * Base of the platform helpers: adds a suppressed exception where the runtime has the call.
 */
abstract class PlatformImplementations {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        addSuppressedMethod?.invoke(cause, exception)
    }

    private companion object {
        val addSuppressedMethod =
            Throwable::class.java.methods.find { it.name == "addSuppressed" && it.parameterTypes.size == 1 }
    }
}
