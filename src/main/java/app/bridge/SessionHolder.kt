/*
 * Keeps one process-wide SessionHolder built from the arguments of the first initialize call.
 * Later calls are ignored until clear resets the instance.
 */
package app.bridge

import app.browser.bridge.WebBridge
import webapps.bridge.AppBridgeView

/**
 * Thread-safe singleton holding WebBridge session data.
 */
class SessionHolder(
    private val bridge: WebBridge,
    private val session: AppBridgeView.AppPresenter?,
    private val csrfToken: String,
    private val stateDescription: Map<*, *>,
) {

    companion object {
        @Volatile
        private var instance: SessionHolder? = null

        /**
         * Initializes the session holder with session data if none exists yet.
         */
        fun initialize(
            bridge: WebBridge,
            session: AppBridgeView.AppPresenter?,
            csrfToken: String,
            stateDescription: Map<*, *>
        ) {
            // The volatile read skips the lock once an instance exists. The second check inside
            // the lock stops two racing callers from both creating one.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = SessionHolder(
                            bridge = bridge,
                            session = session,
                            csrfToken = csrfToken,
                            stateDescription = stateDescription,
                        )
                    }
                }
            }
        }

        /**
         * Clears the session holder instance.
         */
        @Synchronized
        fun clear() {
            // After this, the next initialize call builds a new holder from its own arguments.
            instance = null
        }
    }
}
