/*
 * Events in an OAuth flow, each tagged with its service. Because the class is sealed, when checks
 * over these events can be exhaustive.
 */
package talnorel

/**
 * Represents a service-specific OAuth event
 */
sealed class ServiceEvent(val service: AuthCallbacks) {
    class Started(service: AuthCallbacks) : ServiceEvent(service)
    class Completed(service: AuthCallbacks) : ServiceEvent(service)
    class Failed(service: AuthCallbacks) : ServiceEvent(service)
    class Cancelled(service: AuthCallbacks) : ServiceEvent(service)
}
