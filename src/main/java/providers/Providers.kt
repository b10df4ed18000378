package providers

/**
 * Providers of the platform services that the auth flow reads.
 */
object Providers {

    fun interface Clock {
        fun now(): Long
    }

    object ClockProvider {
        private val systemClock = Clock { System.currentTimeMillis() }

        fun provide(): Clock = systemClock
    }
}
